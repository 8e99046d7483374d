/*
 * Shows six certificate rows for the signed-in user and marks each one "完成" once that certificate
 * is known to be uploaded. On view creation it requests the profile from searchvcard.action and
 * marks every row whose stored URL is non-empty. Tapping a row opens UpIdCardActivity with a type
 * key and a request code, and onActivityResult marks the row when the matching result code comes
 * back. The next-step button advances the registration flow only when the ID card, health and
 * skill rows are marked. A receiver registered in onCreate and removed in onDestroy shows the
 * reason carried by "证件信息" broadcasts in the error text view.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.activity.UpIdCardActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhengjianXinxiFragment extends Fragment implements View.OnClickListener {
    private List<OrderItem> orderItemList;
    private ProgressDialog progDialog;
    /**
     * Profile parsed from the last searchvcard.action reply whose result was "1"; it stays null
     * until such a reply arrives.
     */
    private BaoMuUser baomuuser;
    /**
     * Status labels bound in init; a label with any text counts as a finished certificate in
     * isxiayibu.
     */
    TextView tv_shenfen;// 身份证
    RelativeLayout layout_shenfen;
    TextView tv_shanggang;// 上岗证
    RelativeLayout layout_shanggang;
    TextView tv_jiankang;// 健康证
    TextView err_tishi;
    TextView wanshan_tishi;
    RelativeLayout layout_jiankang;
    TextView tv_wufanzui;// 无犯罪
    RelativeLayout layout_wufanzui;
    TextView tv_jiashudanbao;// 家属担保
    RelativeLayout layout_jiashudanbao;
    TextView tv_zhiye;// 职业技能证
    RelativeLayout layout_zhiye;
    Button xiayibu;
    private PullToRefreshListView lvMyOrder;
    // 是否刷新状态
    private boolean isRefreshing = true;
    // 是否初次刷新
    private boolean isFirstRefresh = true;
    private SharedPreferences sp;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    MyReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("证件信息");
        // Registered on the hosting activity, not the fragment, so it stays live from onCreate to
        // onDestroy and must be unregistered there with this same receiver.
        getActivity().registerReceiver(receiver, filter);// 动态注册广播
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);// 注销广播
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zhengjian_xinxi, container, false);
        Log.i("taf", "onCreateView");
        // init must run before getGerenZiliao, because the network callback writes to the labels
        // that init binds; each new view triggers a fresh profile request.
        init(view);
        getGerenZiliao();
        return view;
    }

    private void init(View view) {
        layout_shenfen = (RelativeLayout)view.findViewById(R.id.layout_shenfen);
        layout_shenfen.setOnClickListener(this);
        layout_shanggang = (RelativeLayout)view.findViewById(R.id.layout_shanggang);
        layout_shanggang.setOnClickListener(this);
        layout_jiankang = (RelativeLayout)view.findViewById(R.id.layout_jiankang);
        layout_jiankang.setOnClickListener(this);
        layout_wufanzui = (RelativeLayout)view.findViewById(R.id.layout_wufanzui);
        layout_wufanzui.setOnClickListener(this);
        layout_jiashudanbao = (RelativeLayout)view.findViewById(R.id.layout_jiashudanbao);
        layout_jiashudanbao.setOnClickListener(this);
        layout_zhiye = (RelativeLayout)view.findViewById(R.id.layout_zhiye);
        layout_zhiye.setOnClickListener(this);
        xiayibu = (Button)view.findViewById(R.id.xiayibu);
        xiayibu.setOnClickListener(this);

        tv_shenfen = (TextView)view.findViewById(R.id.tv_shenfen);
        tv_shanggang = (TextView)view.findViewById(R.id.tv_shanggang);
        tv_jiankang = (TextView)view.findViewById(R.id.tv_jiankang);
        tv_wufanzui = (TextView)view.findViewById(R.id.tv_wufanzui);
        tv_jiashudanbao = (TextView)view.findViewById(R.id.tv_jiashudanbao);
        tv_zhiye = (TextView)view.findViewById(R.id.tv_zhiye);
        err_tishi = (TextView)view.findViewById(R.id.err_tishi);
        wanshan_tishi = (TextView)view.findViewById(R.id.wanshan_tishi);
    }

    /**
     * One Toast shared by every showToast call, so a new message replaces the visible text instead
     * of queuing another toast.
     */
    private Toast mToast;

    @Override
    public void onClick(View v) {
        // Every certificate row opens the same activity, differing only in the "type" extra and an
        // odd request code from 1 to 11; onActivityResult accepts result code request + 1 for
        // each.
        switch (v.getId()) {
            case R.id.layout_shenfen:// 上传身份证
                Intent intent = new Intent(getActivity(), UpIdCardActivity.class);
                intent.putExtra("type", "idcardurl");
                startActivityForResult(intent, 1);
                break;
            case R.id.layout_shanggang:// 上岗证
                Intent intent3 = new Intent(getActivity(), UpIdCardActivity.class);
                intent3.putExtra("type", "postsurl");
                startActivityForResult(intent3, 3);
                break;
            case R.id.layout_jiankang:// 健康证
                Intent intent5 = new Intent(getActivity(), UpIdCardActivity.class);
                intent5.putExtra("type", "healthurl");
                startActivityForResult(intent5, 5);
                break;
            case R.id.layout_wufanzui:// 无犯罪
                Intent intent7 = new Intent(getActivity(), UpIdCardActivity.class);
                intent7.putExtra("type", "crimeurl");
                startActivityForResult(intent7, 7);
                break;
            case R.id.layout_jiashudanbao:// 家属担保
                Intent intent9 = new Intent(getActivity(), UpIdCardActivity.class);
                intent9.putExtra("type", "familyurl");
                startActivityForResult(intent9, 9);
                break;
            case R.id.layout_zhiye:// 职业技能证
                Intent intent11 = new Intent(getActivity(), UpIdCardActivity.class);
                intent11.putExtra("type", "trainurl");
                startActivityForResult(intent11, 11);
                break;
            case R.id.xiayibu:// 下一步
                // Advances to step 2 only after isxiayibu confirms the three required
                // certificates; otherwise isxiayibu has already shown a toast naming the missing
                // one.
                if (isxiayibu()) {
                    MyApplication.getInstance_2().xiayibu(2);// 增加步骤
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {// 身份证
            if (resultCode == 2) {
                tv_shenfen.setText("完成");
            }

        } else if (requestCode == 3) {// 上岗证
            if (resultCode == 4) {
                tv_shanggang.setText("完成");
            }

        } else if (requestCode == 5) {// 健康证
            if (resultCode == 6) {
                tv_jiankang.setText("完成");
            }

        } else if (requestCode == 7) {// 无犯罪
            if (resultCode == 8) {
                tv_wufanzui.setText("完成");
            }

        } else if (requestCode == 9) {// 家属担保
            if (resultCode == 10) {
                tv_jiashudanbao.setText("完成");
            }

        } else if (requestCode == 11) {// 技能证
            if (resultCode == 12) {
                tv_zhiye.setText("完成");
            }

        }
    }

    /**
     * Creates the dialog lazily on first use and re-applies its settings on every call; it can be
     * cancelled with back but not by touching outside.
     */
    private void showProgressDialog() {
        if (progDialog == null)
            progDialog = new ProgressDialog(getActivity());
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("请稍后...");
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.show();
    }

    /**
     * Null-guarded so dismissing before any show is a no-op.
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Sends uid plus the device, time and sign values from NetTools.getmap to income.action,
     * without the token, and only logs the reply.
     */
    private void initdata() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.getHttpShortCard(getActivity(), "income.action", requestParams,
            new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    Log.e("response》》》》》》", response.toString());
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                }
            });
    }

    /**
     * 获取个人资料
     */
    private void getGerenZiliao() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        // uid and token come from the application's preference map; device, time and sign come
        // from the same NetTools.getmap snapshot so they match one another.
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.getHttpShortCard(getActivity(), "searchvcard.action", requestParams,
            new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    try {
                        // Only result "1" is handled; any other value leaves the labels untouched.
                        // A missing "result" or "data" key throws JSONException, which is caught
                        // and printed below.
                        if (response.getString("result").equals("1")) {
                            // fastjson maps the "data" string onto BaoMuUser; the checks below
                            // read its six URL fields.
                            baomuuser = JSON.parseObject(response.getString("data"), BaoMuUser.class);
                            // Each check only ever sets "完成"; an empty or null URL leaves the
                            // label's existing text, so marks made earlier in onActivityResult are
                            // never cleared here.
                            if (!TextUtils.isEmpty(baomuuser.getIdcardurl())) {// 身份证
                                tv_shenfen.setText("完成");
                            }
                            if (!TextUtils.isEmpty(baomuuser.getPostsurl())) {// 上岗证
                                tv_shanggang.setText("完成");
                            }
                            if (!TextUtils.isEmpty(baomuuser.getHealthurl())) {// 健康证
                                tv_jiankang.setText("完成");
                            }
                            if (!TextUtils.isEmpty(baomuuser.getCrimeurl())) {// 无犯罪
                                tv_wufanzui.setText("完成");
                            }
                            if (!TextUtils.isEmpty(baomuuser.getFamilyurl())) {// 家属担保
                                tv_jiashudanbao.setText("完成");
                            }
                            if (!TextUtils.isEmpty(baomuuser.getTrainurl())) {// 职业技能证
                                tv_zhiye.setText("完成");
                            }
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed, so the labels keep their prior state.
                        e.printStackTrace();
                    }
                }
            });
    }

    /**
     * 判断是否上传完身份证、健康证、职业证
     */
    private boolean isxiayibu() {
        // The checks run in order and stop at the first empty label, so only one toast names the
        // first missing certificate; the work-permit, no-crime and family-guarantee rows are not
        // required.
        boolean canNext = false;
        if (TextUtils.isEmpty(tv_shenfen.getText())) {
            showToast("上传身份证");
        } else if (TextUtils.isEmpty(tv_jiankang.getText())) {
            showToast("上传健康证");
        } else if (TextUtils.isEmpty(tv_zhiye.getText())) {
            showToast("上传职业证");
        } else {
            canNext = true;
        }
        return canNext;
    }

    protected void showToast(final String content) {
        // A Handler created here binds to the calling thread's looper, so the toast is shown on a
        // later pass of that loop rather than inside the current call.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                // The toast is built from the application context, so it does not hold a reference
                // to the activity.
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
     * Inner class, so it can reach the fragment's tip views bound in init.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-checks the action even though the filter only admits "证件信息"; on a match it hides
            // the completion tip and shows the broadcast's "reason" extra.
            if (intent.getAction().equals("证件信息")) {
                wanshan_tishi.setVisibility(View.GONE);
                err_tishi.setVisibility(View.VISIBLE);
                err_tishi.setText(intent.getStringExtra("reason"));
            }
        }

    }
}
