/*
 * A static registry of network listeners that share one BroadcastReceiver on the application
 * context. The first add creates and registers the receiver. Removing the last listener
 * unregisters it and clears the field, so a later add registers a fresh one. On each broadcast the
 * receiver reads the active network once and calls every listener with either established(type) or
 * lost. Both methods are synchronized on the class, so creating and tearing down the receiver
 * cannot interleave.
 */
package com.garmenia.jinmuzhi.xmpp.utils.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garmenia.jinmuzhibaomu.MyApplication;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells listeners, on the main thread, when the phone gets or loses its data connection. While any
 * listener is registered it watches CONNECTIVITY_ACTION on the application; the current state is
 * reported right after the first registration.
 */
public class ALConnectionManager {

	public enum ALConnectionType {
		WIFI, MOBILE, OTHER
	}

	/**
	 * A copy-on-write list lets onReceive iterate while listeners are added or removed, even from
	 * inside a callback, without a ConcurrentModificationException.
	 */
	private static final CopyOnWriteArrayList<ALNetworkChangedListener> listeners = new CopyOnWriteArrayList<ALNetworkChangedListener>();
	private static BroadcastReceiver receiver;

	public static synchronized void AddNetworkChangedListener(ALNetworkChangedListener listener) {
		listeners.addIfAbsent(listener);
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
							.getActiveNetworkInfo();
					for (ALNetworkChangedListener l : listeners) {
						// A null active network, or one that exists but is not connected, is
						// reported as lost.
						if (info != null && info.isConnected()) {
							// Mapping example: TYPE_WIFI gives WIFI, TYPE_MOBILE gives MOBILE, and
							// any other type, such as ethernet, gives OTHER.
							l.onDataConnectionEstablished(info.getType() == ConnectivityManager.TYPE_WIFI ? ALConnectionType.WIFI
									: info.getType() == ConnectivityManager.TYPE_MOBILE ? ALConnectionType.MOBILE
									: ALConnectionType.OTHER);
						} else {
							l.onDataConnectionLost();
						}
					}
				}
			};
			MyApplication.getInstance().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public static synchronized void removeNetworkChangedListener(ALNetworkChangedListener listener) {
		listeners.remove(listener);
		// The receiver is torn down only when no listener is left; other listeners keep it alive.
		if (listeners.isEmpty() && receiver != null) {
			MyApplication.getInstance().unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
