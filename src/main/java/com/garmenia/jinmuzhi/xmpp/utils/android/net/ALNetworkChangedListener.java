package com.garmenia.jinmuzhi.xmpp.utils.android.net;

/** Hears ALConnectionManager: the phone got a data connection of a type, or lost it. */
public interface ALNetworkChangedListener {

	void onDataConnectionEstablished(ALConnectionManager.ALConnectionType type);

	void onDataConnectionLost();
}
