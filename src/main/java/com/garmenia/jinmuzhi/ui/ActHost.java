package com.garmenia.jinmuzhi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.and.base.util.Logger;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.jinmuzhi.actionParser.APgetFriendListParse;
import com.garmenia.jinmuzhi.actionParser.APshortvcard;
import com.garmenia.jinmuzhi.actionParser.UploadingLongitudeParse;
import com.garmenia.jinmuzhi.adapter.ContactsAdapter;
import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.bean.SimpleMessage;
import com.garmenia.jinmuzhi.bean.UserBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.sqlite.SQLiteDBService;
import com.garmenia.jinmuzhi.ui.base.BaseFragment;
import com.garmenia.jinmuzhi.ui.base.BaseFragmentActivity;
import com.garmenia.jinmuzhi.ui.fragment.MineIncomeFragment;
import com.garmenia.jinmuzhi.ui.fragment.OrderInnerFragment;
import com.garmenia.jinmuzhi.ui.personal.son_page.MineFragment;
import com.garmenia.jinmuzhi.ui.plaza.ActivityListFragment;
import com.garmenia.jinmuzhi.ui.videocall.VideoCallService;
import com.garmenia.jinmuzhi.utils.Dlog;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.GroupMessage;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.jinmuzhi.xmpp.service.BackgroundService;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActHost extends BaseFragmentActivity implements
        View.OnClickListener {
    private String TAG = ActHost.class.getSimpleName();
    /**
     * 用来实现单例
     */
    public static ActHost instance = null;

    /**
     * 上次按返回键的时间 用于判断两次返回键退出
     */
    private long mkeyTime;

    private ArrayList<SimpleMessage> smsgList = null;
    /**
     * 当前fragment的编号,一进入ActHost时默认为0
     */
    private int currentTabIndex;

    /**
     * 编号,0:交易中，1：日进账，2：活动，3：我的
     */
    private int index;

    RelativeLayout view_navbottom_plaza_rl, view_navbottom_discover_rl, view_navbottom_contact_rl, view_navbottom_mine;

    private TextView view_navbottom_subject_message;
    /**底部图标*/
    private ImageView[] mTabs;

    private FragmentManager fragManager;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * 文字
     */
    private ArrayList<TextView> bottomTextViews = new ArrayList<TextView>();

    /**
     * 底部文字
     */
    private TextView tv_discover;
    private TextView tv_contact;
    private TextView tv_mine;
    private TextView tv_plaza;
    /**
     * 底部导航栏
     */
    private ImageView iv_discover;
    private ImageView iv_contact;
    private ImageView iv_mine;
    private ImageView iv_plaza;
    private AsyncHttpPost httpPost;
    private PreferenceUtils preferences;
    private String uid,token;
    private StringBuffer sb = new StringBuffer();
    MyReceiver receiver;
    String allStr = "";

    ArrayList<HashMap<String, String>> callRecords;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        /**
         * 初始化数据库
         */
        SQLiteDBService.initLoginUserId(MyApplication.getInstance_2().getPerferceMap().get("uid"));
        sqliteDBService = SQLiteDBService.getInstence();
        // The layout must be set before textViewInit looks up its views.
        setContentView(R.layout.act_mainhost);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("isnoread");
        this.registerReceiver(receiver, filter);
        textViewInit();
        instance = ActHost.this;
        preferences =  PreferenceUtils.getInstance(this, "LoginPref");
        // uid and token must be loaded before getUserBean and before VideoCallService is started,
        // because both send them.
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");
        // Posting defers the service start until after the current message, that is, after
        // onCreate returns.
        this.post(new Runnable() {
            public void run() {
                Intent startIntent = new Intent(ActHost.this, BackgroundService.class);
                startService(startIntent);
            }
        });
        getUserBean();
        Intent action = new Intent(ActHost.this, VideoCallService.class);
        action.putExtra("uid",uid);
        startService(action);//启动监听
        dingwei();//上传经纬度

    }

    @Override
    public void onClick(View v) {
        // 获得资源id
        switch (v.getId()) {
            // The index set here picks from fragments, bottomTextViews and mTabs alike, so all
            // three must keep the same order: 0 plaza, 1 discover, 2 contact, 3 mine. An id not
            // listed leaves index at its previous value.
            case R.id.view_navbottom_plaza_rl:
                index = 0;
                break;
            case R.id.view_navbottom_discover_rl:
                // 我的收入
                index = 1;
                break;
            case R.id.view_navbottom_contact_rl:
                // 活动
                index = 2;
                break;
            case R.id.view_navbottom_mine_rl:
                //我的
                index = 3;
                break;
        }
        // 不是选择的当前的fagment
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            // 切换到新的fragment 隐藏之前的
            trx.hide(fragments.get(currentTabIndex));
            // 若fragment没有被加载过
            if (!fragments.get(index).isAdded()) {
                trx.add(R.id.realtabcontent, fragments.get(index));
            }

            trx.show(fragments.get(index)).commit();  //显示并且提交
        }
        mTabs[currentTabIndex].setSelected(false);
        bottomTextViews.get(currentTabIndex).setSelected(false);
        // 把当前Tab设为选中状态
        mTabs[index].setSelected(true);
        bottomTextViews.get(index).setSelected(true);
        // Must run after the hide and the selection reset above, which both read the old
        // currentTabIndex.
        currentTabIndex = index;


    }




    /**
     * 点击HOME按钮
     *
     * @param v
     */
    public void homeBtnClick(View v) {
    }

    /* 以下为底部导航
	 * 初始化视图 以及监听事件
	 */
    public void textViewInit() {
        /**Fagment*/
        fragments.add(new OrderInnerFragment());//0已接单
        fragments.add(new MineIncomeFragment());//1我的收入
        fragments.add(new ActivityListFragment());//2活动列表
        fragments.add(new MineFragment());//3我的


        view_navbottom_subject_message = (TextView) findViewById(R.id.view_navbottom_subject_message);

        /**底部标签*/
        tv_discover = (TextView) findViewById(R.id.view_navbottom_discover_tv);
        tv_contact = (TextView) findViewById(R.id.view_navbottom_dynamic_tv);
        tv_mine = (TextView) findViewById(R.id.view_navbottom_mine_tv);
        tv_plaza = (TextView) findViewById(R.id.view_navbottom_plaza_tv);
        bottomTextViews.add(tv_plaza);
        bottomTextViews.add(tv_discover);
        bottomTextViews.add(tv_contact);
        bottomTextViews.add(tv_mine);
        /**底部图标*/
        iv_discover = (ImageView) findViewById(R.id.view_navbottom_discover_iv);
        iv_contact = (ImageView) findViewById(R.id.view_navbottom_contact_iv);
        iv_mine = (ImageView) findViewById(R.id.view_navbottom_mine_iv);
        iv_plaza = (ImageView) findViewById(R.id.view_navbottom_plaza_iv);
        // Only slots 0 to 3 are filled; onClick never sets index above 3.
        mTabs = new ImageView[5];
        mTabs[0] = iv_plaza;
        mTabs[1] = iv_discover;
        mTabs[2] = iv_contact;
        mTabs[3] = iv_mine;
        /**按钮*/
        view_navbottom_discover_rl = (RelativeLayout) findViewById(R.id.view_navbottom_discover_rl);
        view_navbottom_contact_rl = (RelativeLayout) findViewById(R.id.view_navbottom_contact_rl);
        view_navbottom_mine = (RelativeLayout) findViewById(R.id.view_navbottom_mine_rl);
        view_navbottom_plaza_rl = (RelativeLayout) findViewById(R.id.view_navbottom_plaza_rl);

        /**绑定点击事件*/
        view_navbottom_plaza_rl.setOnClickListener(this);
        view_navbottom_discover_rl.setOnClickListener(this);
        view_navbottom_contact_rl.setOnClickListener(this);
        view_navbottom_mine.setOnClickListener(this);
        fragManager = getSupportFragmentManager();
        //初始化显示首页
        FragmentTransaction transaction = fragManager.beginTransaction();
        // Fragment 0 is shown first, matching currentTabIndex, which starts at 0.
        transaction.add(R.id.realtabcontent, fragments.get(0), "homeFragment")
                .commit();//默认显示的是0
        bottomTextViews.get(0).setSelected(true);
        mTabs[0].setSelected(true);
        // Needs sqliteDBService and view_navbottom_subject_message, so it must stay after the
        // database setup in onCreate and after the findViewById calls above.
        refurashList();

    }
    /**
     * 返回键两次退出监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mkeyTime starts at 0, so the first back press always shows the toast. A second press
            // within 2000 ms logs off XMPP, stops BackgroundService and ends the process. For
            // example, presses at 10000 ms and 11500 ms exit, but presses at 10000 ms and 12500 ms
            // only show the toast again.
            if ((System.currentTimeMillis() - mkeyTime) > 2000) {
                mkeyTime = System.currentTimeMillis();
                Toast.makeText(ActHost.this, "再按一次退出程序", Toast.LENGTH_LONG).show();
            } else {
                //关闭服务，登录接口
                System.out.println("zhuxiano>>>>>>>>>>>>>>>>>>>>>");
                XmppMSGManager.getInstence().xmppLogOff(); //退出登录
                Intent stopIntent = new Intent(ActHost.this, BackgroundService.class);//关闭后台服务
                this.stopService(stopIntent);
                finish();
                System.exit(0);
            }
        } else {
            // Keys other than back get the default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Finishes the activity and then ends the whole process.
     */
    public void fini() {
        finish();
        System.exit(0);
    }

    @Override
    public int getFragContainerId() {
        return 0;
    }


    @Override
    public String getDefaultFragmentTag() {
        return "ActHost";
    }

    @Override
    public BaseFragment getDefaultFragment() {
        return null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    int unreadCount=0;
    /**
     * Sums the unread counts of all stored messages; the badge shows only when the total is
     * non-zero. Counts of 2, 0 and 3 give 5, so the badge is visible. A null list counts as empty
     * and hides the badge.
     */
    private void refurashList() {
        unreadCount=0;
        smsgList = sqliteDBService.getSMessageList();

        if (smsgList == null) {
            smsgList = new ArrayList<SimpleMessage>();
        }
        int c = smsgList.size();
        for (int i = 0; i < c; i++) {
            int a = smsgList.get(i).getNotReadNumble();
            unreadCount+= a;
        }
        if(unreadCount==0){
            view_navbottom_subject_message.setVisibility(View.GONE);
        }
        else{
            view_navbottom_subject_message.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("ActHost", resultCode + "");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 接受群聊消息
     * @param gmsg
     */
    @Override
    public void XmppOnNewGroupMessageArrivedEvent(GroupMessage gmsg) {
        super.XmppOnNewGroupMessageArrivedEvent(gmsg);
    }

    /**
     * 处理新消息事件
     *
     * @param msg
     * @param cmsg
     */
    @Override
    public void XmppOnNewMessageArrivedEvent(com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message msg, ChatMessage cmsg) {
        // The badge is shown directly here, and the broadcast also reaches MyReceiver and any
        // other receivers registered for "isnoread".
        view_navbottom_subject_message.setVisibility(View.VISIBLE);
        Intent broadcast = new Intent();
        broadcast.putExtra("isnoread", "1");//0:没有红点，1：有红点
        broadcast.setAction("isnoread");
        sendBroadcast(broadcast);
    }



    @Override
    public void ReciverNOTIFY_personalrequestagree(IQ iq) {
        //存储好友
        UserBean user = new UserBean();
        // The jid is the notifying uid with "@ai" appended. The same uid fills both userId and
        // uid.
        user.setJid(iq.getNotify().getUid() + "@ai");
        user.setUserId(iq.getNotify().getUid());
        user.setUid(iq.getNotify().getUid());
        user.setName(iq.getNotify().getName());
        user.setSmallAvatar(iq.getNotify().getAvatar());
        user.setIsfriend(user.getIsfriend());
        sqliteDBService.saveContacts(user);

    }

    @Override
    public boolean XmppIsCallbackEnable() {
        return true;
    }

    /**
     * Fetches the short profile with uid and token. Only a non-null result goes on to the offline
     * group message request and the friend list load, so init never runs if this request fails.
     */
    private void getUserBean(){
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("token", token));

        requestparam.addAll(NetTools.getRequestBaseParams(this));


        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,// 缓存生命周期
                this,// 方便提供android事件方法方面
                new APshortvcard(),// 数据解析器
                NetTools.makeUrl("shortvcard.action"),// 数据URL
                requestparam,// 请求参数
                new RequestResultCallback() {// 请求结果回调
                    @Override
                    public void onSuccess(Object result) {
                        Dlog.i("info", "APshortvcard=="+result);
                        if (result != null) {
                            UserBean userBean=(UserBean)result;
                            preferences.put("username", userBean.getName());
                            preferences.put("smallavatar", userBean.getSmallAvatar());
                            MyApplication.getInstance_2().setUserBean(userBean);
                            post(new Runnable() {
                                @Override
                                public void run() {

                                Log.i("safasaf","1111111112222222222");
                                }
                            });


                            //延迟200毫秒后请求离线消息
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    XmppMSGManager.getInstence().getGroupMessageOfflineNumble(new IQ());

                                }
                            },200);
                            init();

                        }
                    }

                    @Override
                    public void onFail(Exception exception) {
                        Dlog.i("info", "APshortvcard=="+exception.toString());
                    }

                    @Override
                    public void onError(Object error) {
                        Dlog.i("info", "APshortvcard=="+error.toString());
                    }

                });
        DefaultThreadPool.getInstance().execute(httpPost);
        // Each request is added to requestList. The httpPost field only holds the latest request.
        requestList.add(httpPost);

    }


    // 定位
    private LocationManagerProxy aMapLocManager;


    private boolean isLocationSuccess;

    // 定位监听
    private MyAMapLocationListener myAMapLocationListener = new MyAMapLocationListener();




    /**
     * 定位超时后停止定位
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1112:
                    stopLocation();
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Asks for "lbs" updates every 10000 ms or 10 m. Message 1112 stops location after 10000 ms if
     * no fix arrives first.
     */
    private void dingwei() {
        // 设置发送监听事件
        aMapLocManager = LocationManagerProxy.getInstance(this);
        aMapLocManager.requestLocationUpdates("lbs", 10000, 10, myAMapLocationListener);

        myHandler.sendEmptyMessageDelayed(1112, 10000);
    }

    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // The first non-null fix uploads the coordinates, cancels the timeout message and
            // stops location, so at most one upload is made per dingwei call.
            if (amapLocation != null) {
                Log.i("dhcvsdbvyhb", "===========================");
                Double lat = amapLocation.getLatitude();
                Double lng = amapLocation.getLongitude();
                Bundle locBundle = amapLocation.getExtras();
                if (locBundle != null) {
                    String desc = locBundle.getString("desc");
                }
                isLocationSuccess = true;

                Log.i("tag_lo", lng + "    " + lat);
                uploadingLongitude(lat, lng);
                myHandler.removeMessages(1112);

                stopLocation();
            }
        }


    };

    /**
     * Safe to call repeatedly: the manager is released once and then set to null.
     */
    public void stopLocation() {
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(myAMapLocationListener);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }
    /**
     * Loads the friend list with version "0".
     */
    private void init() {
        //获取好友列表
        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        requestparam.add(new RequestParameter("version", "0"));
        requestparam.add(new RequestParameter("token",token));
        requestparam.addAll(NetTools.getRequestBaseParams(this));


        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,// 缓存生命周期
                this,// 方便提供android事件方法方面
                new APgetFriendListParse(),// 数据解析器
                NetTools.makeUrl("friendlist.action"),// 数据URL
                requestparam,// 请求参数
                new RequestResultCallback() {// 请求结果回调
                    @Override
                    public void onSuccess(Object result) {

                        ArrayList<UserBean> friends = (ArrayList<UserBean>) result;

                        // The stored contacts are cleared before saving. A null or empty result
                        // therefore leaves no contacts stored.
                        sqliteDBService.deleteAllUserBean();

                        if (friends != null && friends.size() > 0) {
                            for (UserBean item : friends) {
                                sqliteDBService.saveContacts(item);
                            }
                        }

                        ArrayList<UserBean> ubList;

                        // The adapter is built from the rows read back from the database, not from
                        // the response list.
                        ubList = sqliteDBService.getUserBeanList();


                        MyApplication.getInstance_2().contactsAdapter=new ContactsAdapter(ActHost.this, ubList);

                        post(new Runnable() {
                            public void run() {


                            }

                        });
                    }

                    @Override
                    public void onFail(Exception exception) {
                        post(new Runnable() {
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void onError(Object error) {
                        post(new Runnable() {
                            public void run() {

                            }
                        });
                    }

                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);


    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 上传经纬度
     */
    private void uploadingLongitude(double latitude, double longitude) {

        List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
        requestparam.add(new RequestParameter("uid", uid));
        // An empty buffer and zero coordinates are sent as empty strings. For example, a latitude
        // of 0.0 is sent as "".
        requestparam.add(new RequestParameter("wifi", sb.toString().equals("") ? "" : sb.toString()));
        requestparam.add(new RequestParameter("lng", longitude == 0 ? "" : longitude + ""));
        requestparam.add(new RequestParameter("lat", latitude == 0 ? "" : latitude + ""));
        requestparam.add(new RequestParameter("token",token));
        requestparam.addAll(NetTools.getRequestBaseParams(this));
        System.out.println("》》》》》》》》》》》》》》》》》》》经纬度："+latitude+";"+longitude);
        httpPost = new AsyncHttpPost(
                ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,// 缓存生命周期
                this,// 方便提供android事件方法方面
                new UploadingLongitudeParse(),// 数据解析器
                NetTools.makeUrl("uploadgps.action"),// 数据URL
                requestparam,// 请求参数
                new RequestResultCallback() {// 请求结果回调
                    @Override
                    public void onSuccess(Object result) {
                        Dlog.i("info", "ActLogin onSuccess==" + result.toString());
                        System.out.println("》》》》》》》》》》》》》》》》》》》上传经纬度成功！");
                    }

                    @Override
                    public void onFail(Exception exception) {
                        Dlog.i("info", "ActLogin onFail==" + exception.toString());
                        exception.printStackTrace();
                    }

                    @Override
                    public void onError(Object error) {
                        Dlog.i("info", "ActLogin onError==" + error.toString());
                    }
                });
        DefaultThreadPool.getInstance().execute(httpPost);
        requestList.add(httpPost);
    }
    /**
     * 广播接受者
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, intent.getAction());
            if (intent.getAction().equals("isnoread")) {
                // Only "0" hides the badge and only "1" shows it; any other value leaves it
                // unchanged.
                if (intent.getStringExtra("isnoread").equals("0"))
                    view_navbottom_subject_message.setVisibility(View.GONE);
                else if (intent.getStringExtra("isnoread").equals("1"))
                    view_navbottom_subject_message.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * super is not called, so no state is saved. After the activity is recreated, onCreate builds
     * and adds its fragments again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            unregisterReceiver(receiver);   //注销广播
            // After a successful fix, stopLocation has already run, so this call does nothing. Any
            // exception thrown above is swallowed and skips the rest of this block.
            if (isLocationSuccess) {
                stopLocation();
            }
        } catch (Exception e) {

        }
    }


}
