package com.garmenia.androidxmp;

/**
 * Declared order follows the connect sequence. Reordering changes ordinal() and compareTo results.
 */
public enum XmppConnectionState {
	XMPP_STATE_IDLE, // Idle (dormant; no requests outstanding)
	XMPP_STATE_CONNECTING_SOCKET, // Requesting data channel (e.g. TCP socket or
									// HTTP
									// connection) has been sent
	XMPP_STATE_SOCKET_CONNECTED, // Data channel has been established
	XMPP_STATE_OPENNING_STREAM, // Stream start request has been sent
	XMPP_STATE_CHECKING_LOGIN_PROTOCOL, // 服务器返回报文类型检查中
	XMPP_STATE_CONNECTION_ESTABLISHED, // 服务器连接 正常

}
