/*
 * Routes the app at launch to one of a first-run pager, the login screen, a price-setup screen, an
 * audit-status screen or the host screen. onCreate reads the "LoginPref" preferences and, after a
 * one-second delay, posts one of two runnables. The main-screen runnable either trusts the cached
 * audit status and price flag, or logs in again over HTTP with the stored user name and password.
 * A successful login writes the user fields back into the same preferences that later launches
 * read, then branches on the audit status and the price flag. Each navigation starts the next
 * activity and then finishes this one.
 */
package com.garmenia.jinmuzhi.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.garmenia.androidxmp.DeviceInfo;
import com.garmenia.androidxmp.XmppData;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.sqlite.ISQLiteDBService;
import com.garmenia.jinmuzhi.sqlite.SQLiteDBService;
import com.garmenia.jinmuzhi.ui.activity.ChineseBookActivity;
import com.garmenia.jinmuzhi.ui.activity.LoginAddPriceActivity;
import com.garmenia.jinmuzhi.ui.activity.LoginYueSaoJiaGeActivity;
import com.garmenia.jinmuzhi.utils.DES;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhi.utils.SysTermTools;
import com.garmenia.jinmuzhi.utils.SystemUtils;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.view.fristpager.ViewPagerActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    /**
     * Assigned only after a successful login, from SQLiteDBService.getInstence(), once the login
     * user id has been initialised.
     */
    public ISQLiteDBService sqliteDBService;
    /**
     * Stored password read in onCreate; an empty value means no saved login, so the login runnable
     * is posted instead of the main one.
     */
    private String upwd;
    /**
     * Carries the one-second delayed navigation; onDestroy clears everything pending on it so a
     * runnable can't start an activity after this one is gone.
     */
    private Handler mHandler;
    private PreferenceUtils preferences;
    /**
     * Holds the fields parsed from the login response's data object before they are copied into
     * preferences.
     */
    private HashMap<String, String> mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        // The push SDK is initialised here because loginhttpMan later sends its registration id as
        // the "token" parameter.
        JPushInterface.init(getApplicationContext());

        youmengAnalyze();
        preferences = PreferenceUtils.getInstance(this, "LoginPref");
        // The key is spelled "versoin" and loginhttpMan reads that exact key back for its
        // "version" parameter, so both places must change together.
        preferences.put("versoin", SystemUtils.getVersionName(this));
        upwd = preferences.getString("Login_upwd", "");
        mHandler = new Handler();
        // isFirstOpen defaults to true, so with no "open_state" entry the guide pager opens and
        // nothing is posted to the handler; this class never writes that flag.
        if (getSharedPreferences("open_state", MODE_PRIVATE).getBoolean("isFirstOpen", true)) {
            startActivity(new Intent(this, ViewPagerActivity.class));
            finish();
        } else if (!TextUtils.isEmpty(upwd))
            mHandler.postDelayed(gotoMainAct, 1000);
        else
            mHandler.postDelayed(gotoLoginAct, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        JPushInterface.resumePush(this);
        // The page start here pairs with the page end in onPause, which is how screen time is
        // measured once automatic activity tracking is switched off in youmengAnalyze.
        MobclickAgent.onPageStart("start");
        MobclickAgent.onResume(this);   // 统计时长
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, including whichever navigation
        // runnable onCreate posted.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPageEnd("end");
        MobclickAgent.onPause(this);
    }


    /**
     * Used when no password is stored: it opens the login screen directly.
     */
    Runnable gotoLoginAct = new Runnable() {

        @Override
        public void run() {
            System.out.println(">>>>>>is run to gotoLoginAct function!<<<<<<");
            startActivity(new Intent(SplashActivity.this, ActLogin.class));
            finish();
        }
    };
    /**
     * Four cases are covered. Online with laststatus "success": a price flag of "true" opens the
     * host and starts the application login, and any other value goes to setPrice. Online without
     * "success": a fresh server login runs. Offline with "success": same as online. Offline
     * without "success": a no-network toast is shown and the login screen opens.
     */
    Runnable gotoMainAct = new Runnable() {
        @SuppressLint("ShowToast")
        public void run() {
            System.out.println(">>>>>>is run to gotoMainAct function!<<<<<<");
            if (MyApplication.isNetworkAvailable(SplashActivity.this)) {
                // laststatus is empty until a login response has been stored, so a first launch
                // with a saved password always reaches loginhttpMan.
                if (preferences.getString("laststatus", "").equals("success")) {
                    Log.i("Splash", preferences.getString("login_price", ""));
                    if (preferences.getString("login_price", "").equalsIgnoreCase("true")) {
                        startActivity(new Intent(SplashActivity.this, ActHost.class));
                        System.out.println(">>>>>>is run to gotoMainAct function and start position 1<<<<<<");
                        // The host screen is started before the application-wide login call, and
                        // this activity finishes only after both.
                        MyApplication.getInstance_2().loginhttpMan();
                        System.out.println(">>>>>>is run to gotoMainAct function and start position 2<<<<<<");
                        finish();
                    } else setPrice();
                } else {
                    System.out.println(">>>>>>is run to gotoMainAct function and start login position 1<<<<<<");
                    // A cached status other than "success" is not trusted, so the server is asked
                    // again and the response decides the next screen.
                    loginhttpMan();
                    System.out.println(">>>>>>is run to gotoMainAct function and start login position 2<<<<<<");
                }
            } else {
                if (preferences.getString("laststatus", "").equals("success")) {
                    // The default here is "false" instead of the empty string used online; both
                    // differ from "true", so the branch taken is the same.
                    if (preferences.getString("login_price", "false").equalsIgnoreCase("true")) {
                        startActivity(new Intent(SplashActivity.this, ActHost.class));
                        MyApplication.getInstance_2().loginhttpMan();
                        finish();
                    } else setPrice();
                } else {
                    Toast.makeText(SplashActivity.this, "无网络连接，请检查网络", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SplashActivity.this, ActLogin.class);
                    startActivity(intent);
                    finish();
                }
            }
        }
    };


    /**
     * Returns a JSON string with "mac" and "device_id". device_id falls back from the telephony id
     * to the Wi-Fi MAC, then to ANDROID_ID. For example, an empty telephony id and a non-empty MAC
     * make device_id equal the "mac" value. Any exception is printed and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            // "mac" is written before the fallbacks, so it holds the raw MAC even when device_id
            // reuses it.
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 友盟启动数据统计
    private void youmengAnalyze() {
        // Debug logging is on and automatic activity duration tracking is off, leaving page timing
        // to the explicit onPageStart and onPageEnd calls.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);

        MobclickAgent.updateOnlineConfig(this);
    }

    @SuppressWarnings("deprecation")
    private void loginhttpMan() {
        // Phone info supplies sdkVersion and model, while NetTools.getmap supplies the device,
        // time and sign values used below.
        Map<String, String> map = SysTermTools.getPhoneInfo(this);
        RequestParams requestParams = new RequestParams();

        Map<String, String> map_all = NetTools.getmap(this);

        requestParams.put("username", preferences.getString("Login_uname", ""));
        requestParams.put("version", preferences.getString("versoin", ""));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        requestParams.put("token", JPushInterface.getRegistrationID(getApplication()));
        requestParams.put("os", "android_ayi");
        try {
            // The stored password is DES-encrypted with the literal key passed here; if encryptDES
            // throws, the error is printed and the request is sent without a passwd parameter.
            requestParams.put("passwd", DES.encryptDES(preferences.getString("Login_upwd", ""), "CHANGEME"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("downfrom", "tengxun");//--推广渠道id
        requestParams.put("sdkversion", map.get("sdkVersion"));
        requestParams.put("model", map.get("model"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));


        // 发送http请求
        HttpRestClient.postHttpHuaShangha(this, "login.action", requestParams,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if (response.getString("result").equals("1")) {
                                // Every data field is read with getString or getJSONObject, so a
                                // missing key throws JSONException, which is printed, and the
                                // splash stays on screen.
                                mMap = new HashMap<String, String>();
                                try {
                                    JSONObject data = response.getJSONObject("data");
                                    mMap.put("name", data.getString("name"));
                                    mMap.put("uid", data.getString("uid"));
                                    mMap.put("token", data.getString("token"));
                                    mMap.put("profession", data.getString("profession"));
                                    mMap.put("refresh_token", data.getString("refresh_token"));

                                    String price = data.getString("price");
                                    JSONObject verify = data.getJSONObject("verify");
                                    String status = verify.getString("result");
                                    String msg = verify.getString("msg");


                                    // These keys are stored before branching, because the next
                                    // launch's gotoMainAct checks laststatus and login_price, and
                                    // setPrice and doxmppLogin read profession, uid and token.
                                    preferences.put("Login_nickname", mMap.get("name"));
                                    preferences.put("uid", mMap.get("uid"));
                                    preferences.put("token", mMap.get("token"));
                                    preferences.put("refresh_token", mMap.get("refresh_token"));
                                    preferences.put("laststatus", status);
                                    preferences.put("login_price", price);
                                    preferences.put("profession", mMap.get("profession"));
                                    // The user id is initialised before the database instance is
                                    // fetched, and that order is kept here.
                                    SQLiteDBService.initLoginUserId(mMap.get("uid"));
                                    sqliteDBService = SQLiteDBService.getInstence();
                                    // Handled status values are "success", "fail", "no" and "ing";
                                    // any other value stores the fields but opens no screen.
                                    if (status.equals("success")) {
                                        if ("true".equalsIgnoreCase(price)) {
                                            doxmppLogin();
                                        } else {
                                            setPrice();
                                        }
                                    } else if (status.equals("fail")) {
                                        //审核未通过的解释

                                        StringBuffer strbuf = new StringBuffer();
                                        // Builds failmsg from item:reason pairs joined by "==";
                                        // for example, two entries give "a:x==b:y", and an empty
                                        // array gives an empty string.
                                        JSONArray array = verify.getJSONArray("msg");
                                        JSONObject obj;
                                        if (array.length() > 0) {
                                            for (int i = 0; i < array.length(); i++) {
                                                obj = array.getJSONObject(i);
                                                strbuf.append(obj.getString("item"));
                                                strbuf.append(":");
                                                strbuf.append(obj.getString("reason"));
                                                if (i != array.length() - 1)
                                                    strbuf.append("==");
                                            }
                                        }
                                        // The audit-status screen receives the status, the verify
                                        // message and the joined failure reasons.
                                        Intent intent = new Intent(SplashActivity.this, ChineseBookActivity.class);
                                        intent.putExtra("status", "fail");
                                        intent.putExtra("msg", msg);
                                        intent.putExtra("failmsg", strbuf.toString());
                                        startActivity(intent);
                                        finish();
                                    } else if (status.equals("no")) {
                                        Intent intent = new Intent(SplashActivity.this, ChineseBookActivity.class);
                                        intent.putExtra("status", "no");
                                        startActivity(intent);
                                        finish();
                                    } else if (status.equals("ing")) {
                                        Intent intent = new Intent(SplashActivity.this, ChineseBookActivity.class);
                                        intent.putExtra("status", "ing");
                                        startActivity(intent);
                                        finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(SplashActivity.this, response.getJSONObject("error").getString("msg"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(SplashActivity.this, ActLogin.class);
                                startActivity(intent);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    @SuppressLint("ShowToast")
                    public void onFailure(Throwable e, JSONArray errorResponse) {
                        super.onFailure(e, errorResponse);

                        Toast.makeText(SplashActivity.this, "登录失败" + e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SplashActivity.this, ActLogin.class);
                        startActivity(intent);
                        finish();
                    }
                });
    }

    private void doxmppLogin() {
        // The connection uses NetTools.BaseImUrl, port "5222" and the other arguments as given;
        // uid and token come from the application's preference map, not from mMap.
        XmppData xmppData = new XmppData(NetTools.BaseImUrl, "5222", "ai", 50, getApplicationContext());
        xmppData.setUsername(MyApplication.getInstance_2().getPerferceMap().get("uid"));
        xmppData.setToken(MyApplication.getInstance_2().getPerferceMap().get("token"));
        DeviceInfo deviceInfo = new DeviceInfo();
        // The login token is also used as the device uuid.
        deviceInfo.setUuid(MyApplication.getInstance_2().getPerferceMap().get("token"));
        xmppData.setDevInfo(deviceInfo);

        // XMPP login is requested first, then the host screen opens and this activity finishes.
        XmppMSGManager.getInstence().xmppLogin(getApplicationContext(), xmppData);
        Intent intent = new Intent(this, ActHost.class);
        startActivity(intent);
        finish();
    }

    private void setPrice() {
        // Three specific profession values open LoginYueSaoJiaGeActivity and any other value opens
        // LoginAddPriceActivity; in both cases the splash finishes.
        String profession = MyApplication.getInstance_2().getPerferceMap().get("profession");
        if (profession.equals("母婴保健师") || profession.equals("育儿嫂") || profession.equals("育婴师")) {
            Intent intentsao = new Intent(SplashActivity.this, LoginYueSaoJiaGeActivity.class);
            startActivity(intentsao);
        } else {
            Intent intentjiage = new Intent(SplashActivity.this, LoginAddPriceActivity.class);
            startActivity(intentjiage);
        }
        finish();
    }


}
