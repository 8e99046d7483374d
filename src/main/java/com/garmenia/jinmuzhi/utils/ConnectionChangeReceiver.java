/*
 * On each connectivity broadcast, asks ConnectivityManager for the active network. It shows a
 * toast only when there is none or it is not connected, so regaining a network shows nothing.
 */
package com.garmenia.jinmuzhi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** Registered for CONNECTIVITY_ACTION: tells the user when the phone has lost its network. */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, "无网络连接，请检查网络", Toast.LENGTH_SHORT).show();
		}
	}
}
