/*
 * Lets the user enter a cardholder name and card number, pick a bank from the R.array.yinhang
 * list, and post them to "addcard.action". Tapping the bank TextView opens a PickDialog, and the
 * chosen entry is written back into that TextView. The confirm button validates the three fields
 * and calls addbank. addbank sends the fields with the uid from the application preference map and
 * the device, time and sign values from NetTools.getmap. All user messages go through showToast,
 * which reuses one Toast held in mToast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.PickDialog;
import com.garmenia.views.PickDialogListener;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBankActivity extends Activity {

    private PreferenceUtils preferences;
    private Toast mToast;
    EditText name;
    EditText yinhang_id;
    TextView yinhang;
    private PickDialog pickDialog;
    /**
     * Backing list for the bank picker, refilled from resources on each tap of the bank field.
     */
    private ArrayList<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_bank_activity);
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        name = (EditText) findViewById(R.id.name);
        yinhang_id = (EditText) findViewById(R.id.yinhang_id);
        yinhang = (TextView) findViewById(R.id.yinhang);
        yinhang.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps repeated taps from appending the resource array again and
                // doubling the entries.
                list.clear();
                Collections.addAll(list, getResources().getStringArray(R.array.yinhang));
                // The dialog indexes this same list, so the position it reports matches the bank
                // name copied back.
                dialog(list, 3);
            }
        });

        TitleBarView header = (TitleBarView) findViewById(R.id.header);
        header.getCenterTitle().setText("添加银行卡");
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
                // Emptiness is tested on untrimmed text, while the name is trimmed only when it is
                // passed to addbank.
                if (name.getText().toString().equals("") || yinhang_id.getText().toString().equals("") || yinhang.getText().toString().equals("")) {
                    showToast("请输入卡号，开户行和姓名");
                } else {
                    // Only the length is compared: an entry of exactly 19 characters proceeds, and
                    // 18 or 20 show the toast.
                    if (yinhang_id.getText().toString().length() != 19) {
                        showToast("银行卡号必须是19位数字");
                    } else {
                        addbank(name.getText().toString().trim(), yinhang_id.getText().toString(), yinhang.getText().toString());
                    }
                }
            }
        });

    }

    private void addbank(String name, String num, String yinhang) {
        RequestParams requestParams = new RequestParams();
        // Supplies the device, time and sign entries that are added after the user fields.
        Map<String, String> map_all = NetTools.getmap(this);
        // The uid is read from the application's preference map.
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("name", name);
        requestParams.put("card", num);
        requestParams.put("bank", yinhang);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        // The handler runs when the request completes, so the activity may close from inside
        // onSuccess.
        HttpRestClient.postHttpHuaShangha(this, "addcard.action", requestParams, new JsonHttpResponseHandler() {
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);
                Log.e("response》》》》》》", response.toString());
                try {
                    // Only the string "1" counts as success. A response without "result" throws
                    // JSONException, shown as a failure; the screen stays open.
                    if (response.getString("result").equals("1")) {
                        showToast("提交成功！");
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
            }
        });
    }

    /**
     * show Toast.
     *
     * @param content the content
     */
    protected void showToast(final String content) {
        // new Handler() binds to the calling thread's looper, so the toast update runs on a later
        // pass of that loop rather than inline.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A single Toast is created on first use with the application context; later calls
                // only change its text, so a new message replaces the visible one instead of
                // queueing behind it.
                if (mToast == null) {
                    mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }

                mToast.show();

            }
        });
    }

    /**
     * The listener answers only item clicks, copying list.get(position) into the bank field; the
     * other callbacks do nothing.
     */
    private void dialog(final ArrayList<String> list, final int type) {
        pickDialog = new PickDialog(AddBankActivity.this, getString(R.string.title), new PickDialogListener() {
            @Override
            public void onRightBtnClick() {
            }

            @Override
            public void onListItemLongClick(final int position, final String string) {
            }

            @Override
            public void onListItemClick(final int position, final String string) {
                yinhang.setText(list.get(position));
            }

            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onCancel() {
            }
        });
        pickDialog.show();
        // The list data is handed over after show(), using the same list instance the click
        // handler reads from.
        pickDialog.initListViewData(list);
    }
}
