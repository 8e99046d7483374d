/*
 * Wraps the ECDevice SDK in one shared helper that sets it up, logs in a user and passes SDK
 * events on to two listener interfaces. initCCP first initializes the SDK if needed, then
 * initConfig builds the login parameters, registers the connection, message, call and meeting
 * listeners, and requests login. Call events are turned into OnMyVoipEvents calls and the
 * isCalling flag, and connection failures are turned into ConnectedListener calls. Both listeners
 * are called directly from SDK callbacks, so each must be registered before its events can arrive.
 * logout ends the session, and its listener discards the parameters and broadcasts ACTION_LOGOUT.
 */
package com.garmenia.jinmuzhi.ui.videocall;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.OnMeetingListener;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.meeting.intercom.ECInterPhoneMeetingMsg;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;
import com.yuntongxun.ecsdk.meeting.voice.ECVoiceMeetingMsg;

import java.util.List;

/**
 * SDK帮助类
 */
public class VideoCallSDKHelper {

	/**
	 * Reused across initConfig calls: it is reset and filled again each time, and set to null by
	 * the logout listener so the next login builds a new one.
	 */
	private ECInitParams params;

	/**
	 * Stays null until initConfig has passed validation and requested login; it is then set to the
	 * SDK's call manager.
	 */
	public static   ECVoIPCallManager mEcVoIPCallManager;

	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static  VideoCallSDKHelper mInstance;
	private OnMyVoipEvents mOnMyVoipEvents;

	public static final String ACTION_SDK_CONNECT = "com.yuntongxun.Intent_Action_SDK_CONNECT";
	public static final String ACTION_KICK_OFF	  = "com.yuntongxun.Intent_ACTION_KICK_OFF";
	public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";

	/**
	 * True only while the most recent non-null call event was ANSWERED; any later event, including
	 * RELEASED or an unknown state, sets it back to false.
	 */
	public boolean isCalling = false;//是否在通话

	//当前content
	 private  Context context;

	 private VideoCallSDKHelper(){}

	 /**
	  * The context is stored only when the instance is first created, so contexts passed on later
	  * calls are ignored.
	  */
	 public static  VideoCallSDKHelper getInstance(Context c){
		 if (mInstance == null) {
			 mInstance = new VideoCallSDKHelper();
			 mInstance.context = c;
		 }
		 return mInstance;
	 }




	/**
	 * 初始化云通讯，调用初始化功能接口
	 */
	public void initCCP(final String userId) {
		Log.i("taglo","initCCP");
		// If the SDK is already initialized, the configuration runs at once. Otherwise it runs
		// later in onInitialized, so initCCP returns before login has started.
		if(!ECDevice.isInitialized()) {
			ECDevice.initial(context, new ECDevice.InitListener() {
				@Override
				public void onInitialized() {
					Log.i("taglo","initCCP success");
					initConfig(userId);
				}

				@Override
				public void onError(Exception exception) {
					// On an init error nothing further happens: no configuration, no login and no
					// broadcast.
					Log.i("taglo", "initCCP faild");
				}
			});

		}
		else{
			initConfig(userId);
		}

	}

	/**
	 * 初始化参数配置
	 * @param uid 用户名
	 */
	public void initConfig(String uid){
		Log.i("taglo","set regist info");
		// A new parameter object is created only when there is none or its init map is empty;
		// otherwise the existing one is reused.
		if(params == null || params.getInitParams() == null || params.getInitParams().isEmpty()) {
			params = ECInitParams.createParams() ;
		}

		// Clearing first keeps values from an earlier login out of this one.
		params.reset();
		Log.i("taglo", "阿姨---------------"+uid);

		params.setUserid(uid);
		params.setAppKey("YOUR_APP_KEY");
		params.setToken("YOUR_APP_TOKEN");
		params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);

		// When validation fails the user sees a toast and ACTION_SDK_CONNECT is broadcast with
		// error -1; no listeners are registered and no login is attempted.
		if (!params.validate()) {
			Toast.makeText(context, "注册参数错误，请检查", Toast.LENGTH_SHORT).show();
			Log.i("taglo", "not validate");
			Intent intent = new Intent(ACTION_SDK_CONNECT);
			intent.putExtra("error", -1);
			this.context.sendBroadcast(intent);

		} else {

			// 注册 push 的 pendingIntent连接对象
			Intent pushIntent = new Intent(context , MyVideoActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT means repeated calls update the same
			// PendingIntent rather than adding new ones.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			params.setPendingIntent(pendingIntent);
			//连接监听
			params.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener(){
				@Override
				public void onConnect() {

				}

				@Override
				public void onDisconnect(ECError error) {

				}

				@Override
				public void onConnectState(ECDevice.ECConnectState state, ECError error) {
					Log.i("taglo","onConnectState..");
					// Failures are split by error code. Code 175004 goes to yidiLogin, and every
					// other code goes to connectStateFailed, which in the service runs initCCP
					// again.
					if(state == ECDevice.ECConnectState.CONNECT_FAILED){
						Log.i("taglo","onConnect faild..");
						 if (error.errorCode==175004){
							mConnectedListener.yidiLogin();
							Log.i("taglo","onConnect faild..++++");
						 }
						//其他原因连接失败
						else{

							mConnectedListener.connectStateFailed();
							Log.i("taglo", "onConnect faild..----" + error.errorCode);
							Log.i("taglo", "============" + "175486");
							Log.i("taglo", "============" + "170020");
							Log.i("taglo", "============" + "170013");
							Log.i("taglo", "============" + "170002");
							Log.i("taglo", "============" + "170000");
							Log.i("taglo", "============" + "170001");
							Log.i("taglo", "============" + "170009");


						}



					}else if(state == ECDevice.ECConnectState.CONNECT_SUCCESS){
						Log.i("taglo","CONNECT_SUCCESS");
					}
				}
			});
			//消息接收监听
			params.setOnChatReceiveListener(new OnChatReceiveListener() {
				@Override
				public int onGetOfflineMessage() {
					return 0;
				}

				@Override
				public void onReceiveOfflineMessage(List<ECMessage> msgs) {

				}

				@Override
				public void onReceiveOfflineMessageCompletion() {

				}

				@Override
				public void OnReceivedMessage(ECMessage msg) {
					Log.i("taglo", "OnReceivedMessage");
				}

				@Override
				public void onReceiveDeskMessage(ECMessage msg) {
					Log.i("taglo", "onReceiveDeskMessage");
				}

				@Override
				public void onSoftVersion(String version, int size) {

				}

				@Override
				public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage groupNotice) {
					Log.i("taglo", "OnReceiveGroupNoticeMessage");
				}

				@Override
				public void onServicePersonVersion(int version) {

				}

				@Override
				public void onOfflineMessageCount(int count) {

				}
			});
			//打开扬声器
			ECDevice.getECVoIPSetupManager().enableLoudSpeaker(true);

			//通话监听
			ECVoIPCallManager callInterface = ECDevice.getECVoIPCallManager();
			// The call listener is registered only when the SDK returns a call manager; otherwise
			// call events are not handled here.
			if (callInterface != null) {
				callInterface.setOnVoIPCallListener(new ECVoIPCallManager.OnVoIPListener() {

					@Override
					public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall)
					{

							// A null event is logged and dropped before any callback runs or
							// isCalling changes.
							if(voipCall == null) {
								Log.e("SDKCoreHelper", "handle call event error , voipCall null");
								return;
							}
						Log.i("taglo","CallEvents ----------》 $$$$$$$$$$$$$$$$$");
						ECVoIPCallManager.ECCallState callState = voipCall.callState;
						String callId = voipCall.callId;
						// onResponse fires for every non-null call event, before any
						// state-specific callback, so mOnMyVoipEvents must be set before calls
						// arrive. PROCEEDING and ALERTING only log; they never call onProceeding
						// or onAlerting.
						mOnMyVoipEvents.onResponse();
						switch (callState) {
							case ECCALL_PROCEEDING:
								Log.i("taglo",
										"CallEvents ----------》 正在处理请求");
								break;
							case ECCALL_ALERTING:
								Log.i("taglo",
										"CallEvents ----------》 对方在振铃");
								break;
							case ECCALL_ANSWERED:
								Log.i("taglo",
										"CallEvents ----------》 接通");
								mOnMyVoipEvents.onAnswered();

								break;
							case ECCALL_FAILED:
								Log.i("taglo",
										"CallEvents ----------》 呼叫失败");
								// The SDK's call id and reason code are passed on unchanged.
								mOnMyVoipEvents.onFailed(callId, voipCall.reason);

								break;
							case ECCALL_RELEASED:
								Log.i("taglo",
										"CallEvents ----------》 呼叫完毕");
								mOnMyVoipEvents.onReleased();

								break;
							default:
								Log.e("SDKCoreHelper", "handle call event error , callState " + callState);
								break;
						}

								// Tracing this: ANSWERED sets it to true, and a later RELEASED,
								// FAILED, PROCEEDING or ALERTING event sets it to false.
								isCalling = voipCall.callState == ECVoIPCallManager.ECCallState.ECCALL_ANSWERED;


					}
				});
			}
			// Meeting messages of all three kinds are only logged.
			if(ECDevice.getECMeetingManager() != null){
				//语音会议相关
				ECDevice.getECMeetingManager().setOnMeetingListener(new OnMeetingListener() {
					@Override
					public void onReceiveInterPhoneMeetingMsg(ECInterPhoneMeetingMsg msg) {
						Log.i("taglo","CallEvents ----------》"+"onReceiveInterPhoneMeetingMsg");
					}
					@Override
					public void onReceiveVoiceMeetingMsg(ECVoiceMeetingMsg msg) {
						Log.i("taglo","CallEvents ----------》 "+"onReceiveVoiceMeetingMsg");
					}
					@Override
					public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg ecVideoMeetingMsg) {
						Log.i("taglo","CallEvents ----------》"+"onReceiveVideoMeetingMsg");
					}
				});
			}
			//最后登录
			if(params.validate()) {
				// Login is only requested here; its result arrives later through onConnectState.
				ECDevice.login(params);
			}
			mEcVoIPCallManager = ECDevice.getECVoIPCallManager();
		}
	}


	/**
	 * Holds a single receiver, so a later call replaces the earlier one.
	 */
	public void setOnMyVoipEvents(OnMyVoipEvents onMyVoipEvents){
		mOnMyVoipEvents = onMyVoipEvents;
	}

	interface OnMyVoipEvents{
		void onResponse();
		void onProceeding();
		void onAlerting();
		void onAnswered();
		void onReleased();
		void onFailed(String callid,int reason);
	}

	/**
	 * 退出
	 */
	public void logout(Context context){

		// The outcome arrives asynchronously in mOnLogoutListener.
		ECDevice.logout(mOnLogoutListener);

	}

	// 退出消息监听器
	private ECDevice.OnLogoutListener mOnLogoutListener = new ECDevice.OnLogoutListener() {
		@Override
		public void onLogout() {
			// Clearing the map and setting params to null makes the next initConfig create new
			// parameters.
			if(params != null && params.getInitParams() != null) {
				params.getInitParams().clear();
			}
			params = null;
			// Uses the context stored when the singleton was first created.
			context.sendBroadcast(new Intent(ACTION_LOGOUT));
		}
	};



	//SDK连接失败时调用。
	interface ConnectedListener{
		void connectStateFailed();
			void yidiLogin();
		}

	 private ConnectedListener mConnectedListener;

	 /**
	  * Holds a single listener; calling this again replaces it.
	  */
	 public void setConnectedListener(ConnectedListener listener){
		mConnectedListener = listener;
	}
   }
