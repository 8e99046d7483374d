/*
 * Adds a service price entry (price and number of times) and posts it to "setprice.action". The
 * caller passes the existing entries as the serializable extra "list". The confirm button rejects
 * values longer than 9 characters, empty values, and any price or count equal to an existing entry
 * before calling addJiaGe. addJiaGe sends uid and profession from the application preference map
 * plus NetTools device, time and sign values. On result "1" it sets result code 2 and finishes;
 * other results, parse errors and network failures show a failure toast.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.FuWuPriceBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPriceActivity extends Activity {

    private PreferenceUtils preferences;
    private Toast mToast;
    EditText et_jiage;
    EditText et_times;
    /**
     * The empty list assigned here is replaced in onCreate by the caller's "list" extra.
     */
    ArrayList<FuWuPriceBean> pricelist = new ArrayList<FuWuPriceBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_fuwu_jiage);
        pricelist = (ArrayList<FuWuPriceBean>) getIntent().getSerializableExtra("list");
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        et_jiage = (EditText) findViewById(R.id.et_jiage);
        et_times = (EditText) findViewById(R.id.et_times);
        TitleBarView header = (TitleBarView) findViewById(R.id.header);
        header.getCenterTitle().setText("添加服务价格");
        header.getLeftBtn().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button queding = (Button) findViewById(R.id.queding);
        queding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length is checked before emptiness. For example, "1234567890" (10 characters) is
                // rejected here, while "999999999" (9 characters) continues.
                if (et_jiage.getText().toString().trim().length() > 9) {
                    showToast("价格必须小于10位数！");
                } else if (et_times.getText().toString().trim().length() > 9) {
                    showToast("次数必须小于10位数！");
                } else {
                    if (et_jiage.getText().toString().trim().equals("") || et_times.getText().toString().trim().equals("")) {
                        showToast("请输入价格和次数");
                    } else {
                        // String equality on trimmed text, so "100" and "100.0" count as
                        // different. Within each entry the price is checked before the times, and
                        // the first match returns without sending.
                        for (int i = 0; i < pricelist.size(); i++) {
                            if (pricelist.get(i).getPrice().equals(et_jiage.getText().toString().trim())) {
                                showToast("价格不能和已有的价格相同！");
                                return;
                            }
                            if (pricelist.get(i).getTimes().equals(et_times.getText().toString().trim())) {
                                showToast("次数不能和已有的次数相同！");
                                return;
                            }
                        }
                        addJiaGe(et_jiage.getText().toString().trim(), et_times.getText().toString().trim());
                    }
                }
            }
        });

    }

    private void addJiaGe(String price, String times) {
        RequestParams requestParams = new RequestParams();
        // Provides device, time and sign; uid and profession come from the application's
        // preference map instead.
        Map<String, String> map_all = NetTools.getmap(this);
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("profession", MyApplication.getInstance_2().getPerferceMap().get("profession"));
        requestParams.put("times", times);
        requestParams.put("price", price);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.postHttpHuaShangha(this, "setprice.action", requestParams, new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response》》》》》》", response.toString());
                try {
                    // Any value other than the string "1" counts as failure, and a missing
                    // "result" key lands in the catch below.
                    if (response.getString("result").equals("1")) {
                        showToast("提交成功！");
                        // Result code 2 lets the launching activity tell a saved entry apart from
                        // a plain back press, which sets no result.
                        setResult(2);
                        finish();
                    } else {
                        showToast("提交失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("提交失败！");
                }
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                super.onFailure(e, errorResponse);
                // A transport or HTTP failure shows the same failure toast as a rejected
                // submission, and the screen stays open.
                showToast("提交失败！");
            }
        });
    }

    /**
     * show Toast.
     *
     * @param content the content
     */
    protected void showToast(final String content) {
        // Posting through a Handler on the calling thread's looper defers the toast to a later
        // turn of that loop.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // One Toast, built on the application context, is reused; later messages replace
                // its text rather than stacking.
                if (mToast == null) {
                    mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }

                mToast.show();

            }
        });
    }

}
