/*
 * Runs in the background and logs in the user stored as "uid" in the "LoginPref" preferences. It
 * does this by calling VideoCallSDKHelper.initCCP on each start command and again after any
 * connection failure. onDestroy starts the service again.
 */
package com.garmenia.jinmuzhi.ui.videocall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.garmenia.jinmuzhi.utils.PreferenceUtils;

/**
 * 视频通话服务：使用已登录用户的uid初始化并登录云通讯SDK，连接失败时重新登录
 */
public class VideoCallService extends Service implements VideoCallSDKHelper.ConnectedListener{
	PreferenceUtils preferences;
	private String uid;

	@Override
	public IBinder onBind(Intent intent) {


		return null;
	}
	// 作用：当service正在运行，调用startService，置于background的情况下，不会调用oncreate，而是调用onstartcommend

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		// The uid is read again on every start. An empty value means nothing is initialized.
		uid = preferences.getString("uid", "");


		Log.i("sdgvsd","onStartCommand");
		if(uid!=null&& !uid.equals("")) {
			VideoCallSDKHelper.getInstance(getApplicationContext()).initCCP(uid);
			Log.i("sdgvsd","init...................啦啦啦");
		}

		super.onStartCommand(intent, flags, startId);
		// If the system kills the service, it restarts it and delivers the last intent again.
		return START_REDELIVER_INTENT;
	}


	@Override
	public void onCreate() {
		super.onCreate();

		// onCreate runs before the first onStartCommand, so the failure listener is set before the
		// first login.
		VideoCallSDKHelper.getInstance(getApplicationContext()).setConnectedListener(this);

	}



	@Override
	public void onDestroy(){
		Log.i("sdgvsd", "service onDestroy");
		Intent localIntent = new Intent();
		localIntent.setClass(this, VideoCallService.class); // 销毁时重新启动Service
		startService(localIntent);

	}

	@Override
	public void connectStateFailed() {
		Log.i("sdgvsd", "链接状态异常...");
			//重新连接登录
		if(uid!=null&& !uid.equals("")) {
			VideoCallSDKHelper.getInstance(getApplicationContext()).initCCP(uid);
			Log.i("sdgvsd","init...................啦啦啦");
		}
	}

	@Override
	public void yidiLogin() {
		Log.i("sdgvsd", "异地登录...");
	}
}
