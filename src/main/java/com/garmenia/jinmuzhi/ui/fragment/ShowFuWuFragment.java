/*
 * Displays four service fields of the signed-in user's profile and gates a final review
 * submission. On view creation it loads the profile from searchvcard.action and fills the rows.
 * Profession and level are picked from a PickDialog and posted one at a time to setvcard.action;
 * the specialty and area rows open activities whose results return through onActivityResult. The
 * next-step button, once all four rows have text, reloads the profile, checks twelve other fields
 * in order and, only if all are filled, posts submitreview.action. Every request carries uid and
 * token from the application's preference map plus device, time and sign from NetTools.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.activity.ShowFuWuQuYuActivity;
import com.garmenia.jinmuzhi.ui.activity.ShowShanChangActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.PickDialog;
import com.garmenia.views.PickDialogListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for the four rows and the next-step button, so onClick
 * dispatches on view id.
 */
public class ShowFuWuFragment extends Fragment implements View.OnClickListener {

    private SharedPreferences sp;
    /**
     * One Toast is reused so a new message replaces the one on screen instead of queuing behind
     * it; it is created lazily in showToast.
     */
    private Toast mToast;

    /**
     * The profession and level rows are made unclickable in init, so as set up here touches on
     * them do not reach onClick.
     */
    RelativeLayout layout_zhiye, layout_dengji, layout_shanchagn, layout_fuwuquyu;

    /**
     * isxiayibu treats empty text as "not chosen". The specialty and area rows show "完成" rather
     * than the stored value, so any non-empty text counts as set.
     */
    TextView tv_zhiye, tv_dengji, tv_shanchang, tv_fuwuquyu;

    Button xiayibu;
    TextView err_tishi, wanshan_tishi;
    /**
     * Holds the last parsed profile; each successful searchvcard response replaces it.
     */
    private BaoMuUser baomuuser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fuwu_xinxi, container, false);
        Log.i("taf", "onCreateView");
        init(view);
        // Started after init because its callback writes into the text views that init looks up.
        getGerenZiliao();

        return view;
    }

    private void init(View view) {
        layout_zhiye = (RelativeLayout) view.findViewById(R.id.layout_zhiye);
        layout_zhiye.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) has effect only
        // because it runs after that call.
        layout_zhiye.setClickable(false);
        layout_dengji = (RelativeLayout) view.findViewById(R.id.layout_dengji);
        layout_dengji.setOnClickListener(this);
        layout_dengji.setClickable(false);
        layout_shanchagn = (RelativeLayout) view.findViewById(R.id.layout_shanchagn);
        layout_shanchagn.setOnClickListener(this);
        layout_fuwuquyu = (RelativeLayout) view.findViewById(R.id.layout_fuwuquyu);
        layout_fuwuquyu.setOnClickListener(this);

        xiayibu = (Button) view.findViewById(R.id.xiayibu);
        xiayibu.setOnClickListener(this);
        // The button starts hidden, and nothing in this class makes it visible again.
        xiayibu.setVisibility(View.GONE);

        tv_dengji = (TextView) view.findViewById(R.id.tv_dengji);
        tv_shanchang = (TextView) view.findViewById(R.id.tv_shanchang);
        tv_fuwuquyu = (TextView) view.findViewById(R.id.tv_fuwuquyu);
        tv_zhiye = (TextView) view.findViewById(R.id.tv_zhiye);
        err_tishi = (TextView) view.findViewById(R.id.err_tishi);

        wanshan_tishi = (TextView) view.findViewById(R.id.wanshan_tishi);
        wanshan_tishi.setVisibility(View.GONE);

        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView1.setVisibility(View.GONE);

        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        imageView2.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // list is a shared field that the dialog also holds, so it is emptied first; otherwise a
        // second click would append a second copy of the array.
        list.clear();
        switch (v.getId()) {
            case R.id.layout_zhiye:// 职业
                Collections.addAll(list,
                        getResources().getStringArray(R.array.zhiyelist));
                // The type tells the dialog callback which key to post: 1 posts "profession", 2
                // posts "level".
                dialog(list, 1);

                break;

            case R.id.layout_dengji:// 等级
                Collections.addAll(list,
                        getResources().getStringArray(R.array.jinengdengji));
                dialog(list, 2);

                break;

            case R.id.layout_shanchagn:// 擅长
                Intent intent = new Intent(getActivity(), ShowShanChangActivity.class);
                // Request code 1 pairs with the branch in onActivityResult that expects result
                // code 2 and a "shanchang" extra.
                startActivityForResult(intent, 1);


                break;

            case R.id.layout_fuwuquyu:// 服务区域
                Intent intent1 = new Intent(getActivity(), ShowFuWuQuYuActivity.class);
                // Request code 3 triggers a profile reload when the activity returns, whatever its
                // result code.
                startActivityForResult(intent1, 3);
                break;

            case R.id.xiayibu:// 下一步
                if (isxiayibu()) {
                    getGerenZiliaoiswancheng();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 posts the specialty; any other code, including a cancel, leaves the
        // row unchanged.
        if (requestCode == 1) {
            if (resultCode == 2) {
                String shanchang = data.getStringExtra("shanchang");
                // For a returned value X this builds {goodat:"X"}, which is posted as the "data"
                // parameter.
                String key = String.format("{%s:\"%s\"}", "goodat", shanchang);
                // Type 3 makes a successful post show "完成" instead of the value.
                httpRequest(key, shanchang, 3);
            }
        } else if (requestCode == 3) {//服务区域
            // The reload is asynchronous, so the "完成" set just below for result code 4 shows
            // first; the response later clears the row again if the server has no serving area.
            getGerenZiliao();
            if (resultCode == 4) {
                tv_fuwuquyu.setText("完成");
            }
        }
    }


    private PickDialog pickDialog;
    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Only list-item clicks do anything; the long-click, button and cancel callbacks are empty.
     * The list and type are final so the anonymous listener can read them.
     */
    private void dialog(final ArrayList<String> list, final int type) {
        pickDialog = new PickDialog(getActivity(),
                getString(R.string.title),
                new PickDialogListener() {
                    @Override
                    public void onListItemLongClick(int position, String result) {

                    }

                    @Override
                    public void onRightBtnClick() {

                    }

                    @Override
                    public void onListItemClick(int position, String result) {

                        switch (type) {
                            case 1:// 职业
                                // If the user picks entry "A" at position 0, this posts
                                // {profession:"A"} and, on success, shows "A" in the profession
                                // row.
                                String keystr = String.format("{%s:\"%s\"}", "profession", list.get(position));
                                httpRequest(keystr, list.get(position), type);

                                break;

                            case 2:// 等级
                                String keystr2 = String.format("{%s:\"%s\"}", "level", list.get(position));
                                httpRequest(keystr2, list.get(position), type);
                                break;
                        }
                    }

                    @Override
                    public void onLeftBtnClick() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
        pickDialog.show();
        pickDialog.initListViewData(list);

    }

    /**
     * Posts one field and, only when result is "1", shows value in the matching row. Type 1 is
     * profession, 2 is level and 3 is goodat, which shows "完成" instead of the value. A failed call
     * or a missing "result" changes nothing on screen.
     */
    private void httpRequest(String keydata, final String value, final int type) {

        RequestParams requestParams = new RequestParams();

        // device, time and sign come from one NetTools call, so all three belong to the same
        // request.
        Map<String, String> map_all = NetTools.getmap(getActivity());

        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("data", keydata);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.postHttpHuaShangha(getActivity(), "setvcard.action",
                requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response》》》》》》", response.toString());

                        try {
                            // Any result other than "1", such as "0", shows the failure toast. A
                            // missing key throws JSONException inside getString, which the catch
                            // below swallows.
                            if (response.getString("result").equals("1")) {
                                if (type == 1) {
                                    tv_zhiye.setText(value);
                                } else if (type == 2) {
                                    tv_dengji.setText(value);
                                } else if (type == 3) {
                                    tv_shanchang.setText("完成");
                                }
                            } else {
                                showToast("提交失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        // Only delegates to the base handler, so a network failure gives the user
                        // no feedback.
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * Checks the rows top to bottom and toasts only the first empty one. If both level and area
     * are empty, only "请选择等级" appears. Returns true only when all four rows have text.
     */
    private boolean isxiayibu() {
        boolean canNext = false;
        if (TextUtils.isEmpty(tv_zhiye.getText())) {
            showToast("请选择职业");
        } else if (TextUtils.isEmpty(tv_dengji.getText())) {
            showToast("请选择等级");
        } else if (TextUtils.isEmpty(tv_shanchang.getText())) {
            showToast("请选择擅长");
        } else if (TextUtils.isEmpty(tv_fuwuquyu.getText())) {
            showToast("请选择区域");
        } else {
            canNext = true;
        }
        return canNext;
    }

    /**
     * 显示Toast
     *
     * @param content 提示信息
     */
    protected void showToast(final String content) {
        // new Handler() binds to the calling thread's Looper, so the toast runs on a later pass of
        // that thread's message loop rather than inside the caller.
        new Handler().post(new Runnable() {
            public void run() {
                // 只显示一个Toast
                if (mToast == null) {
                    // The application context is used so the reused Toast does not keep the
                    // fragment's activity alive.
                    mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        });
    }

    /**
     * 获取个人资料
     */
    private void getGerenZiliao() {
        // Fills the rows from the server copy. Profession, level and specialty overwrite a row
        // only when the field is non-empty, while the service area row is always overwritten: "完成"
        // if set, otherwise cleared. A result other than "1" changes nothing.
        RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(getActivity());

        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.getHttpShortCard(getActivity(),
                "searchvcard.action", requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            if (response.getString("result").equals("1")) {

                                // fastjson turns the "data" string into a BaoMuUser that replaces
                                // the cached profile.
                                baomuuser = JSON.parseObject(response.getString("data"), BaoMuUser.class);

                                if (!TextUtils.isEmpty(baomuuser.getProfession())) {
                                    tv_zhiye.setText(baomuuser.getProfession());
                                }

                                if (!(TextUtils.isEmpty(baomuuser.getLevel()))) {
                                    tv_dengji.setText(baomuuser.getLevel());
                                }
                                if (!(TextUtils.isEmpty(baomuuser.getGoodat()))) {
                                    tv_shanchang.setText("完成");
                                }
                                if (!(TextUtils.isEmpty(baomuuser.getServingarea()))) {
                                    tv_fuwuquyu.setText("完成");
                                } else {
                                    // Clearing the row makes isxiayibu refuse the next step until
                                    // an area is chosen again.
                                    tv_fuwuquyu.setText("");
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取个人资料，验证是否完整
     */
    private void getGerenZiliaoiswancheng() {
        // Reloads the profile instead of reading baomuuser, so the completeness checks run on the
        // server's current copy.
        RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(getActivity());

        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.getHttpShortCard(getActivity(),
                "searchvcard.action", requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            if (response.getString("result").equals("1")) {


                                baomuuser = JSON.parseObject(response.getString("data"), BaoMuUser.class);

                                // The checks run in a fixed order and stop at the first empty
                                // field. With a name set but sex empty, only "请完善性别" is shown and
                                // nothing is submitted.
                                if (TextUtils.isEmpty(baomuuser.getName())) {
                                    showToast("请完善姓名");
                                } else if (TextUtils.isEmpty(baomuuser.getSex())) {
                                    showToast("请完善性别");
                                } else if (TextUtils.isEmpty(baomuuser.getBirthday())) {
                                    showToast("请完善生日");
                                } else if (TextUtils.isEmpty(baomuuser.getEducation())) {
                                    showToast("请完善学历");
                                } else if (TextUtils.isEmpty(baomuuser.getAddress())) {
                                    showToast("请完善户籍地址");
                                } else if (TextUtils.isEmpty(baomuuser.getVideo())) {
                                    showToast("请完善视频");
                                } else if (TextUtils.isEmpty(baomuuser.getIdcardurl())) {
                                    showToast("请完善身份证");
                                } else if (TextUtils.isEmpty(baomuuser.getPostsurl())) {
                                    showToast("请完善上岗证");
                                } else if (TextUtils.isEmpty(baomuuser.getHealthurl())) {
                                    showToast("请完善健康证");
                                } else if (TextUtils.isEmpty(baomuuser.getCrimeurl())) {
                                    showToast("请完善无犯罪证明");
                                } else if (TextUtils.isEmpty(baomuuser.getFamilyurl())) {
                                    showToast("请完善家属担保");
                                } else if (TextUtils.isEmpty(baomuuser.getTrainurl())) {
                                    showToast("请完善职业培训证");
                                } else {
                                    // Reached only when all twelve checked fields are non-empty.
                                    commitShenHe();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 提交审核
     */
    private void commitShenHe() {
        // Sends only the identity and signing parameters; unlike httpRequest there is no "data"
        // field.
        RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(getActivity());

        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.postHttpHuaShangha(getActivity(), "submitreview.action",
                requestParams, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response》》》》》》", response.toString());

                        try {
                            if (response.getString("result").equals("1")) {
                                // On success the only action is handing 3 to the application
                                // object's xiayibu; on any other result the failure toast is
                                // shown.
                                MyApplication.getInstance_2().xiayibu(3);
                            } else {
                                showToast("提交失败！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                    }
                });
    }
}
