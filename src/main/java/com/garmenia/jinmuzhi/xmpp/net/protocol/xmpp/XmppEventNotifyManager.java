package com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp;

import android.os.Handler;
import android.os.Looper;

import com.garmenia.jinmuzhi.ui.base.IXmppNotify;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that hear the XMPP layer. Each event is handed over on the main thread to every
 * registered listener whose XmppIsCallbackEnable() answers true at that moment.
 */
public class XmppEventNotifyManager {

	/** One callback, made on each listener in turn. */
	interface Event {
		void deliver(IXmppNotify listener);
	}

	private static XmppEventNotifyManager instance;

	private final CopyOnWriteArrayList<IXmppNotify> listeners = new CopyOnWriteArrayList<IXmppNotify>();

	public static synchronized XmppEventNotifyManager getInstence() {
		if (instance == null) {
			instance = new XmppEventNotifyManager();
		}
		return instance;
	}

	/** Registering a listener twice still gives it each event once. */
	public void registerListener(IXmppNotify listener) {
		listeners.addIfAbsent(listener);
	}

	public void unRegisterListener(IXmppNotify listener) {
		listeners.remove(listener);
	}

	/** Delivers the event on the main thread; callable from any thread. */
	void fire(final Event event) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (IXmppNotify listener : listeners) {
					if (listener.XmppIsCallbackEnable()) {
						event.deliver(listener);
					}
				}
			}
		});
	}
}
