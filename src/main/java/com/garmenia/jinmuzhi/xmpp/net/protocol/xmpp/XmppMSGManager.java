package com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp;

import android.content.Context;

import com.garmenia.androidxmp.XmppConnectionState;
import com.garmenia.androidxmp.XmppData;
import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.sqlite.SQLiteDBService;
import com.garmenia.jinmuzhi.ui.base.IXmppNotify;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.IQ;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.jinmuzhi.xmpp.pojo.LocalData;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

/**
 * The worker's connection to the IM server (XMPP over TCP, Smack): host and port from XmppData
 * (NetTools.BaseImUrl, 5222), domain "ai". The worker logs in as uid@ai with the token as password;
 * when the server does not know the uid yet, the account is registered in-band and the login made
 * again. All network work runs on one background thread; listeners hear of it through
 * XmppEventNotifyManager on the main thread.
 * <p>
 * A chat message (type chat or normal, with a body) to the worker is stored through SQLiteDBService
 * (conversation with the sender's uid, one more unread) and then announced as
 * XmppOnNewMessageArrivedEvent.
 * <p>
 * Notifications come as a message (so the server keeps them while the worker is offline) holding
 * <pre>
 * &lt;notify xmlns="urn:garmenia:jinmuzhi:notify" type="personalrequestagree" uid="..." name="..." avatar="..."/&gt;
 * </pre>
 * type "personalrequestagree" (the user uid has agreed to be the worker's friend) is announced as
 * ReciverNOTIFY_personalrequestagree with an IQ whose getNotify() holds uid, name and avatar. No
 * screen handles any other type, so other types are dropped.
 */
public class XmppMSGManager {

	private static final String NOTIFY = "notify";
	private static final String NOTIFY_NS = "urn:garmenia:jinmuzhi:notify";

	private static XmppMSGManager instance;

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final XmppEventNotifyManager events = XmppEventNotifyManager.getInstence();
	private XMPPTCPConnection connection;
	private XmppConnectionState state = XmppConnectionState.XMPP_STATE_IDLE;

	public static synchronized XmppMSGManager getInstence() {
		if (instance == null) {
			instance = new XmppMSGManager();
		}
		return instance;
	}

	/** Connects and logs in off the main thread; nothing happens when this uid is already logged in. */
	public void xmppLogin(Context context, final XmppData data) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				login(data);
			}
		});
	}

	/** Says goodbye to the server and closes the connection (off the main thread). */
	public void xmppLogOff() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				if (connection == null) {
					return;
				}
				connection.disconnect();
				connection = null;
				events.fire(new XmppEventNotifyManager.Event() {
					@Override
					public void deliver(IXmppNotify listener) {
						listener.XmppLogoutEvent();
					}
				});
			}
		});
	}

	/**
	 * Asks for the number of offline group messages. The IM server has no group chats (no
	 * multi-user chat service), so there is nothing to count and no request is sent.
	 */
	public void getGroupMessageOfflineNumble(IQ iq) {
	}

	private void login(XmppData data) {
		final String uid = data.getUsername();
		if (connection != null && connection.isAuthenticated()
				&& connection.getUser().getLocalpart().toString().equals(uid)) {
			return;
		}
		if (connection != null) {
			connection.disconnect();
		}
		SQLiteDBService.initLoginUserId(uid);
		try {
			connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(data.getDomain())
					.setHost(data.getHost())
					.setPort(Integer.parseInt(data.getPort()))
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.setUsernameAndPassword(uid, data.getToken())
					.setResource("android")
					.build());
			connection.addConnectionListener(connectionListener);
			connection.addSyncStanzaListener(messageListener, StanzaTypeFilter.MESSAGE);
			ReconnectionManager.getInstanceFor(connection).enableAutomaticReconnection();
			setState(XmppConnectionState.XMPP_STATE_CONNECTING_SOCKET);
			connection.connect();
			setState(XmppConnectionState.XMPP_STATE_CHECKING_LOGIN_PROTOCOL);
			try {
				connection.login();
			} catch (SASLErrorException unknown) {
				AccountManager accounts = AccountManager.getInstance(connection);
				accounts.sensitiveOperationOverInsecureConnection(true);
				accounts.createAccount(Localpart.from(uid), data.getToken());
				connection.login();
			}
		} catch (final Exception e) {
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}
			setState(XmppConnectionState.XMPP_STATE_IDLE);
			final boolean refused = e instanceof SASLErrorException || e instanceof XMPPException.XMPPErrorException;
			events.fire(new XmppEventNotifyManager.Event() {
				@Override
				public void deliver(IXmppNotify listener) {
					if (refused) {
						listener.XmppAuthFailedEvent(e.toString());
					} else {
						listener.XmppConnectionLostEvent(e.toString());
					}
				}
			});
		}
	}

	private synchronized void setState(final XmppConnectionState newState) {
		final XmppConnectionState last = state;
		if (last == newState) {
			return;
		}
		state = newState;
		events.fire(new XmppEventNotifyManager.Event() {
			@Override
			public void deliver(IXmppNotify listener) {
				listener.XmppConnectStateChangedEvent(newState, last);
			}
		});
	}

	private final ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void connected(XMPPConnection c) {
			setState(XmppConnectionState.XMPP_STATE_SOCKET_CONNECTED);
		}

		@Override
		public void authenticated(XMPPConnection c, boolean resumed) {
			setState(XmppConnectionState.XMPP_STATE_CONNECTION_ESTABLISHED);
			final LocalData data = new LocalData(c.getUser().toString());
			events.fire(new XmppEventNotifyManager.Event() {
				@Override
				public void deliver(IXmppNotify listener) {
					listener.XmppLoginedEvent(data);
				}
			});
		}

		@Override
		public void connectionClosed() {
			setState(XmppConnectionState.XMPP_STATE_IDLE);
		}

		@Override
		public void connectionClosedOnError(final Exception e) {
			setState(XmppConnectionState.XMPP_STATE_IDLE);
			events.fire(new XmppEventNotifyManager.Event() {
				@Override
				public void deliver(IXmppNotify listener) {
					listener.XmppConnectionLostEvent(e.toString());
				}
			});
		}
	};

	private final StanzaListener messageListener = new StanzaListener() {
		@Override
		public void processStanza(Stanza stanza) {
			org.jivesoftware.smack.packet.Message m = (org.jivesoftware.smack.packet.Message) stanza;
			ExtensionElement notify = m.getExtensionElement(NOTIFY, NOTIFY_NS);
			if (notify instanceof StandardExtensionElement) {
				notification((StandardExtensionElement) notify);
			} else if (m.getBody() != null && m.getFrom() != null && m.getFrom().getLocalpartOrNull() != null
					&& (m.getType() == org.jivesoftware.smack.packet.Message.Type.chat
					|| m.getType() == org.jivesoftware.smack.packet.Message.Type.normal)) {
				chat(m);
			}
		}
	};

	/** Stores the message (sent time for one kept offline by the server) and announces it. */
	private void chat(org.jivesoftware.smack.packet.Message m) {
		DelayInformation delay = DelayInformation.from(m);
		final ChatMessage cmsg = new ChatMessage();
		cmsg.setUid(m.getFrom().getLocalpartOrNull().toString());
		cmsg.setContent(m.getBody());
		cmsg.setTime(delay != null ? delay.getStamp().getTime() : new Date().getTime());
		SQLiteDBService.getInstence().saveChatMessage(cmsg);
		final Message msg = new Message(m.getFrom().toString(), m.getBody());
		events.fire(new XmppEventNotifyManager.Event() {
			@Override
			public void deliver(IXmppNotify listener) {
				listener.XmppOnNewMessageArrivedEvent(msg, cmsg);
			}
		});
	}

	private void notification(StandardExtensionElement n) {
		if (!"personalrequestagree".equals(n.getAttributeValue("type"))) {
			return;
		}
		final IQ iq = new IQ(new IQ.Notify(n.getAttributeValue("uid"), n.getAttributeValue("name"),
				n.getAttributeValue("avatar")));
		events.fire(new XmppEventNotifyManager.Event() {
			@Override
			public void deliver(IXmppNotify listener) {
				listener.ReciverNOTIFY_personalrequestagree(iq);
			}
		});
	}
}
