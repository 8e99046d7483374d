/*
 * Runs XmppMSGManager against the real IM server from XmppServer. Listener records each callback
 * XmppEventNotifyManager delivers. login feeds the manager an XmppData the way the app does, and
 * await pumps the main looper until enough events arrive. One test checks that a message is
 * delivered on the main thread, reaches only enabled listeners, and is stored as an unread
 * conversation. The other checks that a known worker logging in with a different token is refused.
 */
package com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.garmenia.androidxmp.XmppData;
import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.bean.SimpleMessage;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.sqlite.SQLiteDBService;
import com.garmenia.jinmuzhi.ui.base.BaseFragment;
import com.garmenia.jinmuzhi.xmpp.XmppServer;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.jinmuzhi.xmpp.pojo.LocalData;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmppMSGManagerTest {

	/** Records what reaches it, and whether on the main thread. */
	public static class Listener extends BaseFragment {
		/**
		 * Returned from XmppIsCallbackEnable; a disabled listener must hear nothing.
		 */
		final boolean enabled;
		/**
		 * Each callback appends one line here; await counts these lines.
		 */
		final List<String> heard = new ArrayList<String>();
		ChatMessage cmsg;
		/**
		 * Starts true and is ANDed on every message, so one delivery off the main thread leaves it
		 * false.
		 */
		boolean onMain = true;

		public Listener(boolean enabled) {
			this.enabled = enabled;
		}

		@Override
		public void XmppLoginedEvent(LocalData data) {
			heard.add("logined " + data.getJid());
		}

		@Override
		public void XmppAuthFailedEvent(String errorMessage) {
			heard.add("auth failed " + errorMessage);
		}

		@Override
		public void XmppConnectionLostEvent(String errorMessage) {
			heard.add("lost " + errorMessage);
		}

		@Override
		public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
			heard.add("message " + msg.getBody());
			onMain &= Looper.myLooper() == Looper.getMainLooper();
			this.cmsg = cmsg;
		}

		@Override
		public boolean XmppIsCallbackEnable() {
			return enabled;
		}

		@Override
		public String XmppGetItemName() {
			return "test";
		}
	}

	@Test
	public void aMessageToTheWorkerIsStoredAndReachesEnabledListenersOnTheMainThread() throws Exception {
		XmppServer.startOnce();
		// nanoTime suffixes keep the names new on each run, because the server keeps its accounts
		// between runs.
		String worker = "w" + System.nanoTime(), sender = "s" + System.nanoTime();
		Listener on = new Listener(true), off = new Listener(false);
		XmppEventNotifyManager.getInstence().registerListener(on);
		XmppEventNotifyManager.getInstence().registerListener(off);

		login(worker, "token" + worker); // a worker the IM server does not know yet
		await(on, 1);
		// The JID has the form uid@ai/android.
		assertEquals("logined " + worker + "@ai/android", on.heard.get(0));

		// The sender is registered and logged in directly, outside the app.
		XMPPTCPConnection other = XmppServer.user(sender);
		ChatManager.getInstanceFor(other).chatWith(JidCreate.entityBareFrom(worker + "@ai")).send("你好");
		await(on, 2);
		other.disconnect();
		// Both connections are closed before the stored data is read.
		XmppMSGManager.getInstence().xmppLogOff();

		assertEquals("message 你好", on.heard.get(1));
		assertTrue(on.onMain);
		assertEquals(sender, on.cmsg.getUid());
		assertTrue(off.heard.isEmpty());
		// Selects the worker's local store before the conversations are read.
		SQLiteDBService.initLoginUserId(worker);
		List<SimpleMessage> conversations = SQLiteDBService.getInstence().getSMessageList();
		assertEquals(1, conversations.size());
		assertEquals(sender, conversations.get(0).getUid());
		assertEquals("你好", conversations.get(0).getContent());
		// The one received message counts as unread.
		assertEquals(1, conversations.get(0).getNotReadNumble());
	}

	@Test
	public void aKnownWorkerWithAnotherTokenIsRefused() throws Exception {
		XmppServer.startOnce();
		String worker = "w" + System.nanoTime();
		Listener on = new Listener(true);
		XmppEventNotifyManager.getInstence().registerListener(on);
		// The first login creates the account with token "first", so "second" no longer matches.
		login(worker, "first");
		await(on, 1);
		XmppMSGManager.getInstence().xmppLogOff();
		login(worker, "second");
		await(on, 2);
		// The second event must be an auth failure; the message shows what was heard if not.
		assertTrue(on.heard.get(1), on.heard.get(1).startsWith("auth failed"));
	}

	/** Logs the worker in as the app does after its HTTP login. */
	private static void login(String uid, String token) {
		Application app = RuntimeEnvironment.getApplication();
		// The server address comes from NetTools, with port 5222 and domain ai matching
		// XmppServer.
		XmppData data = new XmppData(NetTools.BaseImUrl, "5222", "ai", 50, app);
		data.setUsername(uid);
		data.setToken(token);
		XmppMSGManager.getInstence().xmppLogin(app, data);
	}

	/** Runs the main looper until the listener has heard n things (at most 20 s). */
	private static void await(Listener l, int n) throws InterruptedException {
		// Polls every 50 ms, idling the main looper each time so that callbacks posted to it run.
		for (long end = System.currentTimeMillis() + 20000; l.heard.size() < n; Thread.sleep(50)) {
			// Fails after 20 s and lists what the listener has heard so far.
			assertFalse("timed out; heard " + l.heard, System.currentTimeMillis() > end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
