/*
 * Keeps the worker's IM session alive. onCreate subscribes the service to network changes, and
 * each start command or regained data connection reads uid and token from the preferences and
 * hands them to XmppMSGManager, whose worker thread does the login. Calling login repeatedly does
 * no harm, because XmppMSGManager returns early when the same uid is already authenticated.
 */
package com.garmenia.jinmuzhi.xmpp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garmenia.androidxmp.XmppData;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppMSGManager;
import com.garmenia.jinmuzhi.xmpp.utils.android.net.ALConnectionManager;
import com.garmenia.jinmuzhi.xmpp.utils.android.net.ALNetworkChangedListener;

/**
 * Keeps the logged-in worker (uid and token of the "LoginPref" preferences) on the IM server: logs
 * in when started and again whenever the phone gets a data connection back.
 */
public class BackgroundService extends Service implements ALNetworkChangedListener {

	@Override
	public void onCreate() {
		super.onCreate();
		// While a listener is registered, ALConnectionManager delivers connectivity broadcasts to
		// it, so login() can also run from onDataConnectionEstablished, besides onStartCommand.
		ALConnectionManager.AddNetworkChangedListener(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		login();
		// With START_STICKY the system restarts a killed service and calls onStartCommand again,
		// possibly with a null intent; the intent is never read here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// If this was the last listener, ALConnectionManager also unregisters its broadcast
		// receiver.
		ALConnectionManager.removeNetworkChangedListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type) {
		login();
	}

	@Override
	public void onDataConnectionLost() {
	}

	private void login() {
		PreferenceUtils preferences = PreferenceUtils.getInstance(this, "LoginPref");
		String uid = preferences.getString("uid", "");
		String token = preferences.getString("token", "");
		// The preference defaults are "", so a missing uid or token skips the login entirely.
		if (uid.length() == 0 || token.length() == 0) {
			return;
		}
		// The port is passed as text; XmppMSGManager turns it into a number with Integer.parseInt.
		XmppData data = new XmppData(NetTools.BaseImUrl, "5222", "ai", 50, this);
		data.setUsername(uid);
		data.setToken(token);
		XmppMSGManager.getInstence().xmppLogin(getApplicationContext(), data);
	}
}
