/*
 * Sets up process-wide services when the app starts, holds the signed-in user's session data from
 * the "LoginPref" preferences, and runs the login flows against the backend and the XMPP server.
 * onCreate registers a connectivity receiver, stores the singleton, and initialises JPush, the
 * file cache and the image loaders. login() and loginhttpMan() both write uid and token into
 * preferences before they call loginXmpp, and loginXmpp reads those same keys back through
 * getPerferceMap. Many small helpers send broadcasts with a fixed action string or set unread-flag
 * preferences. tongzhi posts a status-bar notification when another package's activity is on top,
 * and otherwise plays sound and vibration.
 */
package com.garmenia.jinmuzhibaomu;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.and.base.BaseApplication;
import com.and.base.util.FileCacheUtil;
import com.and.base.util.ImageLoadUtil;
import com.garmenia.androidxmp.DeviceInfo;
import com.garmenia.androidxmp.XmppData;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.DefaultThreadPool;
import com.garmenia.fundation.RequestResultCallback;
import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.jinmuzhi.actionParser.APLoginParse;
import com.garmenia.jinmuzhi.actionParser.APshortvcard;
import com.garmenia.jinmuzhi.adapter.ContactsAdapter;
import com.garmenia.jinmuzhi.bean.PlazanotifyBean;
import com.garmenia.jinmuzhi.bean.UserBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.ActHost;
import com.garmenia.jinmuzhi.ui.search.util.BitmapLRUCache;
import com.garmenia.jinmuzhi.utils.DES;
import com.garmenia.jinmuzhi.utils.ConnectionChangeReceiver;
import com.garmenia.jinmuzhi.utils.Dlog;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhi.utils.SysTermTools;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends BaseApplication {

	public static ContactsAdapter contactsAdapter;
	/**
	 * Set by init() during onCreate; getInstance_2 falls back to creating one with new while this
	 * is still null.
	 */
	private static MyApplication instance = null;
	/**
	 * uname through profession are overwritten from preferences on every getPerferceMap call, so
	 * they reflect the last read.
	 */
	private String uname;
	private String upwd;
	private String uid;
	private String token;
	private String profession;
	/**
	 * Built lazily by getUserBean from preferences and replaced by setUserBean, including from the
	 * getUser_2 response callback.
	 */
	private UserBean userBean;
	public static HashMap<String, String> offlineGroup_map = new HashMap<String, String>();
	
	/**
	 * 为了取消通知
	 */
	NotificationManager manager;
	/**
	 * Stays null until addNotification first runs; tongzhi uses that to decide whether an earlier
	 * notification must be cancelled first.
	 */
	Notification notification;

	/**
	 * Holds the most recent request from login() or getUser_2(); each call overwrites it.
	 */
	private AsyncHttpPost httpPost;
	/**
	 * Filled by the last successful login response, either by the parser in login() or built by
	 * hand in loginhttpMan().
	 */
	private HashMap<String, String> mMap;
	public static ImageLoader imageloader = ImageLoader.getInstance();
	/**
	 * Reassigned to the "LoginPref" store by most methods; isLogined reuses whatever instance is
	 * already here.
	 */
	private PreferenceUtils preferences;
	/**
	 * Stays null until onCreate builds it, so image displays that read it earlier get no default
	 * options.
	 */
	public static DisplayImageOptions options;
	private BitmapLRUCache cache = new BitmapLRUCache();
	
	ConnectionChangeReceiver myReceiver;
	
	/** 取得本应用程序对象，确保单例 */
	public static BaseApplication getInstance() {
		// Returns the same object as getInstance_2, typed as the base class.
		return getInstance_2();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册监听广播
		registerReceiver();
		// instance is assigned here, so a getInstance_2 call made earlier in startup would
		// construct a separate object.
		init();
		JPushInterface.setDebugMode(false); 	
		// JPush is initialised here because both login flows later send its registration ID as the
		// "token" parameter.
		JPushInterface.init(getApplicationContext());    
		FileCacheUtil.init("JinMuZhi");
		ImageLoadUtil.init(this);
		// The universal image loader singleton must be configured before any display call; the
		// options built next only take effect on the display calls that use them.
		initImageLoader(getApplicationContext());
		
		// 默认的图片显示选项
		 options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.defelt)
        .showImageForEmptyUri(R.drawable.defelt)
        .showImageOnFail(R.drawable.defelt)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
		 
	}
	/**
	 * 注册监听网络广播
	 */
	private void registerReceiver() {
		// Listens only for connectivity changes; the receiver is kept in myReceiver after
		// registration.
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		registerReceiver(myReceiver, filter);
	}
	
	
	/**
	 * 此方法用于初始化一些app所需要的信息.
	 */
	private void init() {
		instance = this;
	}

	public static MyApplication getInstance_2() {
		if (instance == null) {
			// Fallback used only before onCreate has set the instance.
			instance = new MyApplication();
		}
		return instance;
	}
	
	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
	public UserBean getUserBean() {
		// Built once; later calls return the same object even if the preferences change, until
		// setUserBean replaces it. When no one is signed in, all three values are empty strings.
		if (userBean == null) {
			preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
			userBean = new UserBean();
			String username = preferences.getString("username", "");
			String smallhead = preferences.getString("smallavatar", "");
			String uid = preferences.getString("uid", "");
			userBean.setSmallAvatar(smallhead);
			userBean.setUid(uid);
			userBean.setName(username);
		}
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}
	
	/**
	 * Re-reads six preference keys on every call and copies them under shorter names, for example
	 * "Login_uname" becomes "uname". A missing key gives "" rather than null.
	 */
	public Map<String,String> getPerferceMap(){
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		uname = preferences.getString("Login_uname", "");
		upwd = preferences.getString("Login_upwd", "");
		uid = preferences.getString("uid", "");
		token =preferences.getString("token", "");
		profession =preferences.getString("profession", "");
		String nickName=preferences.getString("Login_nickname", "");
		Map<String,String> map=new HashMap<String, String>();
		map.put("uname", uname);
		map.put("upwd", upwd);
		map.put("uid", uid);
		map.put("token", token);
		map.put("nickname", nickName);
		map.put("profession", profession);
		return map;
	}
	
	
	/**must check login state before do something*/
	public boolean isLogined() {
		// Reuses any preferences object already set; only creates one when none exists yet.
		if (preferences == null) {
			preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
		}
		uid = preferences.getString("uid", "");
		// Signed in means a non-empty stored uid, so a uid of "" returns false.
		return !TextUtils.isEmpty(uid);
	}
	/**
	 * The connection takes the server URL from NetTools, port "5222", the name "ai" and the value
	 * 50. Username and token come from preferences, so a login flow must have stored them first.
	 */
	public void loginXmpp() {
		// 设置连接参数
		XmppData data = new XmppData(NetTools.BaseImUrl,
				"5222", // 端口
				"ai", // 这个是访问IM地址后面的名称
				50, getApplicationContext());
		//data ； 是 登录的连接参数。。。
		data.setUsername(getInstance_2().getPerferceMap().get("uid"));
		// Each getPerferceMap() call re-reads preferences; the stored token is used both as the
		// XMPP token and as the device UUID.
		data.setToken(getInstance_2().getPerferceMap().get("token"));
		// 设置设备信息
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setUuid(getInstance_2().getPerferceMap().get("token"));
		data.setDevInfo(deviceInfo);
		// 登陆userToken
		XmppMSGManager.getInstence().xmppLogin(getApplicationContext(), data);
		// All notifications posted by this app are cleared once the XMPP login has been started.
		NotificationManager nManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// 表示 取消所有的 通知消息
		nManager.cancelAll();
		
	}
	// 判断是否有网络
	public static boolean isNetworkAvailable(Context context) {
		// Returns true as soon as any network reports CONNECTED; a null manager, a null array or
		// no connected entry gives false.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * 登陆接口
	 */
	public void login() {
		// Sends the request on DefaultThreadPool and returns at once; the result arrives only in
		// the callback.
		preferences = PreferenceUtils.getInstance(getApplicationContext(),
				"LoginPref");
		Map<String, String> map = SysTermTools
				.getPhoneInfo(getApplicationContext());
		String url = "login.action";
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		// Username and password come from the "Login_uname" and "Login_upwd" keys through
		// getPerferceMap.
		requestparam.add(new RequestParameter("username", getInstance_2().getPerferceMap().get("uname")));
		// The password is DES-encrypted with a fixed key; if encryption throws, the trace is
		// printed and the request is still sent with no passwd parameter.
		try {
			requestparam.add(new RequestParameter("passwd", DES.encryptDES(
					getInstance_2().getPerferceMap().get("upwd"), "CHANGEME")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestparam.add(new RequestParameter("downfrom", "tengxun"));
		requestparam.add(new RequestParameter("os", "android_ayi"));
		requestparam.add(new RequestParameter("sdkversion", map
				.get("sdkVersion")));
		// Reads the key "versoin" exactly as spelled; an empty string is sent when it is absent.
		requestparam.add(new RequestParameter("version", preferences.getString("versoin", "")));
		requestparam.add(new RequestParameter("model", map.get("model")));
		// This "token" is the JPush registration ID, not the session token stored in preferences.
		requestparam.add(new RequestParameter("token", JPushInterface.getRegistrationID(getApplicationContext())));
		requestparam.addAll(NetTools.getRequestBaseParams(getApplicationContext()));
		// APLoginParse turns the response into the object handed to onSuccess, which casts it to a
		// HashMap.
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				getApplicationContext(), new APLoginParse(),
				NetTools.makeUrl(url), requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object o) {
						Dlog.i("info", "login success");
						 mMap = (HashMap<String, String>) o;
						 // The uid, token and refresh_token must be stored before initAppData,
						 // because loginXmpp reads them back from preferences.
						 preferences.put("uid", mMap.get("uid"));
						 preferences.put("token", mMap.get("token"));
						 preferences.put("refresh_token", mMap.get("refresh_token"));
						 
						 initAppData();
					}

					private void initAppData() {
						
						loginXmpp();
					}

					@Override
					public void onFail(Exception e) {
						// Failures and errors are only logged; nothing is retried and preferences
						// are left unchanged.
						Dlog.i("info", "login fail==" + e.toString());

					}

					@Override
					public void onError(Object o) {
						Dlog.i("info", "login onError==" + o.toString());
					}
				});

		// Runs the request off the calling thread.
		DefaultThreadPool.getInstance().execute(httpPost);
	}
	/**
	 * 获取个人简单信息
	 */
	public UserBean getUser_2(){
		// Returns the current userBean at once, before the request finishes; the fetched bean
		// replaces the field later in onSuccess.
		String url = "shortvcard.action";
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("uid", getPerferceMap().get("uid")));
		requestparam.add(new RequestParameter("token", getPerferceMap().get("token")));
		requestparam.addAll(NetTools.getRequestBaseParams(getApplicationContext()));
		httpPost = new AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_REFRUSH_TIMEOUT,
				getApplicationContext(), new APshortvcard(),
				NetTools.makeUrl(url), requestparam,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object o) {
						Dlog.i("info", "APshortvcard==" + o.toString());
						
						// 响应结果处理
							 if(null != o){
								 // APshortvcard output is cast to UserBean; a null result leaves
								 // the previous bean in place.
								 userBean=(UserBean) o;
								 Log.e("/** 获取个人简单信息 */", "/** 获取个人简单信息 */"+">>>>>"+userBean.toString());
								 Log.e("/** 获取个人简单信息 */", "/** 获取个人简单信息 */"+"*/"+">>>>>"+userBean.getUserId()+"名字"+userBean.getName()+"图片网址"+"》"+"》"+"》"+"》"+userBean.getAvatar());
								 // Stores the bean on the singleton as well, which is the same
								 // field when this object is the registered instance.
								 getInstance_2().setUserBean(userBean);
							 
						 }
					}

					@Override
					public void onFail(Exception e) {
						Dlog.i("info", "APshortvcard==" + e.toString());

					}

					@Override
					public void onError(Object o) {
						Dlog.i("info", "APshortvcard==" + o.toString());
					}
				});

		DefaultThreadPool.getInstance().execute(httpPost);
		return userBean;
		
	}
		/**
		 * Like the helpers below, it sends an app-wide broadcast with a fixed action and no data;
		 * whatever registered for that action reacts.
		 */
		public void beiti(){
			Intent intent = new Intent();
			intent.setAction("baomubeiti");
			sendBroadcast(intent);
		}
		public void updatechat(){
			Intent intent = new Intent();
			intent.setAction("updatechat");
			sendBroadcast(intent);
		}
		public void updategroupchat(){
			Intent intent = new Intent();
			intent.setAction("updategroupchat");
			sendBroadcast(intent);
		}
		public void updategroupmember(){
			Intent intent = new Intent();
			intent.setAction("updatemember");
			sendBroadcast(intent);
		}
		public void grouplistflush(){
			Intent intent = new Intent();
			intent.setAction("grouplistflush");
			sendBroadcast(intent);
		}
		public void beishan(){
			Intent intent = new Intent();
			intent.setAction("beishan");
			sendBroadcast(intent);
		}
		public void xiayibu(int xb){
			Intent intent = new Intent();
			intent.setAction("xiayibu");
			// The int argument travels under the same key as the action name.
			intent.putExtra("xiayibu",xb);
			sendBroadcast(intent);
		}
		public void flushAva(){
			Intent intent = new Intent();
			intent.setAction("flushava");
			sendBroadcast(intent);
		}
		public void Err(String item,String reason){
			Intent intent = new Intent();
			// The caller chooses the action string, and the reason goes in the "reason" extra.
			intent.setAction(item);
			intent.putExtra("reason", reason);
			sendBroadcast(intent);
		}
		
		public void isnoread(){
			Intent intent=new Intent();
			// Sends the string "3"; isnoreadquanzi uses the same action and adds a "cicle" extra
			// so receivers can tell the two apart.
			intent.putExtra("isnoread", "3");
			intent.setAction("isnoread");
			sendBroadcast(intent);
		}
		public void isnoreadquanzi(){
			Intent intent=new Intent();
			intent.putExtra("isnoread","3");
			intent.putExtra("cicle","cicle");
			intent.setAction("isnoread");
			sendBroadcast(intent);
		}
		public void isnoreadpreferences(){
			preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
			// Writes "1" to redfriend, the same write noreadpreferencesfriend makes.
			preferences.put("redfriend", "1");
		}
		public void noreadpreferences(){
		 preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
		    // Writes "0" to redcicle; noreadpreferencescicle writes "1" to the same key.
		    preferences.put("redcicle", "0");
		}
		public void readpreferencesfriend(){
			 preferences = PreferenceUtils.getInstance(getApplicationContext(),
						"LoginPref");
			    // Writes "0" to redfriend, the opposite of noreadpreferencesfriend.
			    preferences.put("redfriend", "0");
	     }
		public void noreadpreferencesfriend(){
			preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
		    preferences.put("redfriend", "1");
		}
		public void noreadpreferencescicle(){
			preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
		    preferences.put("redcicle", "1");
		}
		public void isplazanotify(PlazanotifyBean plazanotifyBean,boolean isRead){
			
/*广播通知到广场界面 */
			preferences = PreferenceUtils.getInstance(this, "LoginPref");
			// The read flag is always stored. Avatar and number are stored only when unread, so
			// after a read the previous values stay in preferences.
			preferences.put("plaza_notify_isread", isRead);
			if(!isRead){
				preferences.put("plaza_notify_avatar", plazanotifyBean.getAvatar());
				preferences.put("plaza_notify_number", plazanotifyBean.getNumber());
			}
			Intent intent = new Intent();
			// The bean and the flag are also broadcast, so a listening screen can update without
			// reading preferences.
			intent.putExtra("plazanotify", plazanotifyBean);
			intent.putExtra("isRead", isRead);
			intent.setAction("action.reciver.dynamicnotify");
			sendBroadcast(intent);
		}
		
		public void lottery(String win,String title,String desc){
			Intent intent = new Intent();
			intent.putExtra("win", win);
			intent.putExtra("title", title);
			intent.putExtra("desc", desc);
			intent.setAction("lottery");
			sendBroadcast(intent);
		}
		public void upcontactslist(){
			Intent intent = new Intent();
			intent.setAction("upcontactslist");
			// Sent through the application context; for an Application this reaches the same
			// receivers as sendBroadcast.
			getApplicationContext().sendBroadcast(intent);
		}
		/**
		 * 通知
		 * @param title
		 * @param name
		 */
		public void tongzhi(String title,String name){
			
	        // "Background" here means another package's activity is on top of the task stack (see
	        // isApplicationBroughtToBackground). In that case a notification is posted; otherwise
	        // only sound and vibration play.
	        if(MyApplication.getInstance_2().isApplicationBroughtToBackground(getApplicationContext())){
	        	if(notification == null){
		        	addNotification(title,name);
		            }else{
		            	// Cancels the previous notification by its id, R.drawable.logo, before
		            	// posting again, so at most one is shown.
		            	manager.cancel(R.drawable.logo);
		            addNotification(title,name);
		         }
	        }else{
	        	voiceHand();
	        }
		}
		/**
		 * 震动,声音
		 */
		public void voiceHand(){
			
			 preferences = PreferenceUtils.getInstance(getApplicationContext(),
							"LoginPref");
			 // Both settings default to true when the user never changed them.
			 boolean on_off = preferences.getBoolean("set_have_voice", true);
			 boolean zhendong=preferences.getBoolean("set_have_vibrate", true);
			
			 if(on_off){
				 try {
					// Sound errors are only printed, so vibration below still runs after a failed
					// ring.
					ring();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			 }
			 if(zhendong){
				 // Vibrates once for 500 ms.
				 playVibator(getApplicationContext(), 500);
			 }
		}
		/**
		 * Plays the default notification sound once. When the notification stream volume is 0, the
		 * player is released without playing. The returned player may already be released.
		 */
		private MediaPlayer ring() throws Exception,IOException {
			Uri alert = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			MediaPlayer mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(MyApplication.this, alert);
			final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mMediaPlayer.setLooping(false);
				// Frees the player after one playback, since nothing else keeps a reference to
				// release it.
				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				// prepare() is synchronous and blocks the calling thread while the source loads.
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} else {
				mMediaPlayer.release();
			}
			return mMediaPlayer;
		}
		public static void playVibator(Context context, long timelong) {
			Vibrator vib = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Needs the VIBRATE permission; timelong is in milliseconds.
			vib.vibrate(timelong);
		}
		private void addNotification(String title,String name) {
	        
	        // Fields manager and notification are kept so tongzhi can cancel this notification on
	        // the next call.
	        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	        notification = new Notification();
	        notification.icon = R.drawable.logo;
	        notification.tickerText = name;
	        preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
	        boolean on_off = preferences.getBoolean("set_have_voice", true);
			 boolean zhendong=preferences.getBoolean("set_have_vibrate", true);
			
			 
			 if(on_off){
				 // defaults is assigned here with = and vibration is added later with |=, so this
				 // must stay first or the sound flag would be lost. With sound off, defaults
				 // starts at 0.
				 notification.defaults = Notification.DEFAULT_SOUND;
					notification.audioStreamType= Notification.STREAM_DEFAULT;
			 }
			 Intent intent = new Intent(getApplicationContext(), ActHost.class);
			 intent.putExtra("islogin", false);
			 // Tapping opens ActHost in a new task, clearing activities above it, with "islogin"
			 // set to false.
			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 用户点击通知后自动删除该通知
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			// 是否在震动
			if(zhendong){
				notification.defaults |= Notification.DEFAULT_VIBRATE;
				// The pattern starts at once, vibrates 100 ms, pauses 200 ms, then vibrates 300
				// ms.
				long[] vibrate = { 0, 100, 200, 300 };
				notification.vibrate = vibrate;
			}
	        // Request code 0 and FLAG_ONE_SHOT mean the PendingIntent can be sent only once.
	        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
	                     intent, PendingIntent.FLAG_ONE_SHOT);
	        // 点击通知栏，跳转到ActHost
	         notification.setLatestEventInfo(getApplicationContext(), "消息通知", title, pendingIntent);
	          // The same id, R.drawable.logo, is used for notify and cancel, so each post replaces
	          // the last one.
	          manager.notify(R.drawable.logo, notification);   
		
		}
		
		/**
		 * 从偏好设置读取自己的用户信息 userbean
		 * @return
		 */
		public UserBean getUserbean(){
			preferences = PreferenceUtils.getInstance(getApplicationContext(),
					"LoginPref");
			// Builds a new bean on every call, unlike getUserBean. It sets userId instead of uid
			// and is not cached.
			UserBean userbean = new UserBean();
			String username = preferences.getString("username", "");
			String smallhead = preferences.getString("smallavatar", "");
			String uid = preferences.getString("uid", "");
			userbean.setSmallAvatar(smallhead);
			userbean.setUserId(uid);
			userbean.setName(username);
			return userbean;
		}
		
		
		/**
		 * 压缩图片
		 * 
		 * @param filePath
		 * @return
		 */
		public Bitmap getSmallBitmap(String filePath) {
			// Decodes twice: the first pass reads only the dimensions, the second decodes at the
			// chosen sample size. decodeFile returns null when the file cannot be decoded.
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// 压缩图片
			options.inSampleSize = calculateInSampleSize(options, 480, 800);

			// This must be reset to false, or the second decode would again return no pixels.
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(filePath, options);
			

		}

		/**
		 * 计算压缩的大小
		 * 
		 * @param options
		 * @param reqWidth
		 * @param reqHeight
		 * @return
		 */
		public static int calculateInSampleSize(BitmapFactory.Options options,
				int reqWidth, int reqHeight) {
			// 原始图片的宽高
			final int height = options.outHeight;
			// Out values come from a bounds-only decode; an image within 480×800 keeps
			// inSampleSize 1.
			final int width = options.outWidth;
			int inSampleSize = 1;

			// Example: height 3000 and width 4000 against 800 and 480 give round(3.75)=4 and
			// round(8.33)=8, so 4 is chosen. Height 1920 and width 1080 give round(2.4)=2 and
			// round(2.25)=2, so the result is 2.
			if (height > reqHeight || width > reqWidth) {

				// 计算出实际宽高和目标宽高的比率
				final int heightRatio = Math.round((float) height
						/ (float) reqHeight);
				final int widthRatio = Math.round((float) width
						/ (float) reqWidth);
				// 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
				// 一定都会大于等于目标的宽和高。
				inSampleSize = heightRatio < widthRatio ? heightRatio
						: widthRatio;
			}
			return inSampleSize;
		}
		
		/**判断程序是否在后台运行*/
		public boolean isBackground(Context context) {
			
			// Only the first process named after the package decides the result. Only
			// IMPORTANCE_BACKGROUND counts as background; any other importance returns false, as
			// does finding no match.
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(context.getPackageName())) {
					if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
						Log.i("后台", appProcess.processName);
						return true;
					} else {
						Log.i("前台", appProcess.processName);
						return false;
					}
				}
			}
			return false;
		}
		public BitmapLRUCache getBitmapLRUCache(){
			
			// Returns the single cache created with this object, shared by every caller.
			return cache;
			
		}
		
		/**判断程序是否已被切到后台*/
		public boolean isApplicationBroughtToBackground(final Context context) {
		    // Looks only at the top task: true when its top activity belongs to another package.
		    // An empty task list returns false.
		    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		    if (!tasks.isEmpty()) {
		        ComponentName topActivity = tasks.get(0).topActivity;
		        if (!topActivity.getPackageName().equals(context.getPackageName())) {
		            return true;
		        }
		    }
		    return false;
		}
		
		
				/**
				 * Second login path: it uses HttpRestClient with JSON parsing done inline instead
				 * of an action parser. Like login(), it returns before the response arrives.
				 */
				public void loginhttpMan(){
					preferences = PreferenceUtils.getInstance(getApplicationContext(),
							"LoginPref");
					Map<String, String> map = SysTermTools
							.getPhoneInfo(getApplicationContext());
					RequestParams requestParams = new RequestParams();
					Map<String,String> map_all=NetTools.getmap(this);
					String url = "login.action";
					requestParams.put("username", preferences.getString("Login_uname", ""));
					requestParams.put("version", preferences.getString("versoin", ""));
					// "time" and "sign" are put twice, here and again at the end, with the same
					// values; the later put overwrites the earlier one.
					requestParams.put("time", map_all.get("time"));
					requestParams.put("sign", map_all.get("sign"));
					requestParams.put("token", JPushInterface.getRegistrationID(getApplicationContext()));
					requestParams.put("os", "android_ayi");
					// If encryption throws, passwd is left out and the request is still posted.
					try {
						requestParams.put("passwd", DES.encryptDES(
								 preferences.getString("Login_upwd", ""), "CHANGEME"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					requestParams.put("downfrom", "tengxun");
					requestParams.put("sdkversion", map
							.get("sdkVersion"));
					requestParams.put("model", map.get("model"));
					requestParams.put("device", map_all.get("device"));
					requestParams.put("time", map_all.get("time"));
					requestParams.put("sign", map_all.get("sign"));
					
					HttpRestClient.postHttpHuaShangha(getApplicationContext(), url, requestParams, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {	
							try {
								// A "result" of "1" means success; any other value shows the
								// server's error message in a toast.
								if(response.getString("result").equals("1")){
									mMap=new HashMap<String, String>();
									try {
										
										// All fields are read before any preference is written. If
										// one is missing, a JSONException is thrown and nothing
										// from this response is stored.
										JSONObject value=response.getJSONObject("data");
										mMap.put("name", value.getString("name"));
										mMap.put("uid", value.getString("uid"));
										mMap.put("token", value.getString("token"));
										mMap.put("profession", value.getString("profession"));
										mMap.put("refresh_token", value.getString("refresh_token"));
										/**获取认证信息*/
										JSONObject verify = value.getJSONObject("verify");
										/**认证状态*/
										String status = verify.getString("result");
										preferences.put("Login_nickname", mMap.get("name"));
										preferences.put("uid", mMap.get("uid"));
										preferences.put("token", mMap.get("token"));
										preferences.put("refresh_token", mMap.get("refresh_token"));
										preferences.put("laststatus", status);
										preferences.put("profession",mMap.get("profession"));
										// Only "success" starts the XMPP login. The "fail", "no",
										// "ing" and "" branches do nothing.
										if(status.equals("success")){
											 loginXmpp();
										}else if(status.equals("fail")||status.equals("no")){
											//进入认证介绍页面
										}else if(status.equals("ing")){
											//进入认证审核
										}else if(status.equals("")){
											//不要显示我的管家页面的状态
										}
										
										
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									
									// If the "error" object or its "msg" is missing, the
									// JSONException is caught below and no toast is shown.
									Toast.makeText(getApplicationContext(), response.getJSONObject("error").getString("msg"), Toast.LENGTH_SHORT).show();
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							}
						@SuppressLint("ShowToast")
						@Override
						public void onFailure(Throwable e, JSONArray errorResponse) {
							super.onFailure(e, errorResponse);
							// A transport failure shows a toast with the exception message
							// appended.
							Toast.makeText(getApplicationContext(), "登录失败"+e.getMessage(), Toast.LENGTH_SHORT).show();
							
						}
						});
					}
				
					/**
					 * 初始化图片加载库
					 */
					@SuppressLint("ShowToast")
					public static void initImageLoader(Context context) {
					    // The cache directory is created under the app's own cache path, named
					    // "universalimageloader/Cache".
					    File cacheDir = StorageUtils.getOwnCacheDirectory(context, "universalimageloader/Cache");
					    // Three loader threads at reduced priority and a 2 MB frequency-limited
					    // memory cache. LIFO order loads the most recently requested image first.
					    // Disk files are named by MD5, and downloads use a 5 s connect timeout and
					    // a 30 s read timeout.
					    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					            .memoryCacheExtraOptions(480, 800) // 内存缓存文件的最大长宽
					            .threadPoolSize(3)//线程池内加载的数量
					            .threadPriority(Thread.NORM_PRIORITY - 2)
					            .denyCacheImageMultipleSizesInMemory()
					            .diskCacheFileNameGenerator(new Md5FileNameGenerator())
					            .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
					            .memoryCacheSize(2 * 1024 * 1024)// 缓存到内存的最大数据
					            .diskCacheSize(50 * 1024 * 1024)//缓存到文件的最大数据
					            .tasksProcessingOrder(QueueProcessingType.LIFO)
					            .diskCache(new UnlimitedDiskCache(cacheDir))//自定义缓存路径
					            .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
					            .writeDebugLogs()
					            .build();//开始构建
					    // Configures the shared ImageLoader singleton that the static imageloader
					    // field also refers to.
					    ImageLoader.getInstance().init(config);
					
					}

}
