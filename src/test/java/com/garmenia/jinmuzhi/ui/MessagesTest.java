package com.garmenia.jinmuzhi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.garmenia.backend.BackendServer;
import com.garmenia.jinmuzhi.bean.ChatMessage;
import com.garmenia.jinmuzhi.ui.activity.MessageActivity;
import com.garmenia.jinmuzhi.ui.base.BaseFragment;
import com.garmenia.jinmuzhi.xmpp.XmppServer;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.XmppEventNotifyManager;
import com.garmenia.jinmuzhi.xmpp.net.protocol.xmpp.packact.Message;
import com.garmenia.jinmuzhi.xmpp.pojo.LocalData;
import com.garmenia.jinmuzhi.xmpp.service.BackgroundService;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * A friend (saved as a contact by the agree notification) and a stranger write to the worker:
	 * the badge shows; Mine → 消息 lists both with their unread counts, the friend by name; reading
	 * one keeps the badge, reading the other clears it.
	 */
	@Test
	public void messagesRaiseTheBadgeAndReadingThemClearsIt() throws Exception {
		Ear ear = new Ear();
		Phone phone = start(ear);
		Activity host = phone.top();
		View badge = host.findViewById(R.id.view_navbottom_subject_message);
		assertEquals(View.GONE, badge.getVisibility());

		String friend = "f" + System.nanoTime(), stranger = "s" + System.nanoTime();
		XMPPTCPConnection f = XmppServer.user(friend), s = XmppServer.user(stranger);
		EntityBareJid worker = JidCreate.entityBareFrom(ear.uid + "@ai");
		f.sendStanza(f.getStanzaFactory().buildMessageStanza().to(worker)
				.addExtension(StandardExtensionElement.builder("notify", "urn:garmenia:jinmuzhi:notify")
						.addAttribute("type", "personalrequestagree").addAttribute("uid", friend)
						.addAttribute("name", "王阿姨").addAttribute("avatar", "").build()).build());
		ChatManager.getInstanceFor(f).chatWith(worker).send("明天几点到？");
		await(phone, ear, 2);
		ChatManager.getInstanceFor(s).chatWith(worker).send("你好");
		await(phone, ear, 3);
		f.disconnect();
		s.disconnect();
		assertEquals(View.VISIBLE, badge.getVisibility());

		phone.tap("view_navbottom_mine_rl");
		phone.tap("\"消息\"");
		assertEquals(MessageActivity.class, phone.top().getClass());
		String list = phone.screen();
		assertTrue(list, list.contains("\"" + stranger + " (1)\"") && list.contains("\"你好\""));
		assertTrue(list, list.contains("\"王阿姨 (1)\"") && list.contains("\"明天几点到？\""));

		phone.item("messages_list", 1); // the friend's, sent first
		assertTrue(phone.screen(), phone.screen().contains("  明天几点到？\""));
		phone.back();
		assertTrue(phone.screen().contains("\"王阿姨\""));
		assertEquals(View.VISIBLE, badge.getVisibility());
		phone.item("messages_list", 0);
		phone.back();
		assertFalse(phone.screen().contains(" (1)\""));
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** Stands in for the process's end: System.exit(0) follows ActHost's finish(). */
	static class Exit extends RuntimeException {
	}

	@Implements(Activity.class)
	public static class ShadowExitingActivity extends ShadowActivity {
		@Implementation
		@Override
		protected void finish() {
			super.finish();
			if (realActivity instanceof ActHost) {
				throw new Exit();
			}
		}
	}

	/** Back once warns; Back again within 2 s logs off the IM server and stops BackgroundService. */
	@Test
	// A sandbox of its own (the package named is none of the app's), so that every Activity of this
	// test is made with the shadow above, whatever ran before.
	@Config(shadows = ShadowExitingActivity.class, instrumentedPackages = "com.garmenia.exit")
	public void backTwiceLogsOffAndStopsTheService() throws Exception {
		Ear ear = new Ear();
		Phone phone = start(ear);
		Activity host = phone.top();
		phone.back();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(host.isFinishing());
		try {
			phone.back();
		} catch (Exit e) {
			await(phone, ear, 2);
			assertEquals("logout", ear.heard.get(1));
			assertEquals(BackgroundService.class.getName(),
					shadowOf(phone.app()).getNextStoppedService().getComponent().getClassName());
			assertTrue(host.isFinishing());
			return;
		}
		throw new AssertionError("Back twice did not exit");
	}

	/** What the XMPP layer tells the app's screens, as they hear it. */
	static class Ear extends BaseFragment {
		final List<String> heard = new ArrayList<String>();
		String uid;

		@Override
		public void XmppLoginedEvent(LocalData data) {
			heard.add("logined " + data.getJid());
		}

		@Override
		public void XmppOnNewMessageArrivedEvent(Message msg, ChatMessage cmsg) {
			heard.add("message " + msg.getBody());
		}

		@Override
		public void XmppLogoutEvent() {
			heard.add("logout");
		}

		@Override
		public boolean XmppIsCallbackEnable() {
			return true;
		}

		@Override
		public String XmppGetItemName() {
			return "test";
		}
	}

	/** An approved worker's app from the launcher to ActHost, logged in to the IM server. */
	private static Phone start(Ear ear) throws Exception {
		BackendServer.startOnce();
		XmppServer.startOnce();
		Backoffice w = Backoffice.approved("保姆", true);
		ear.uid = w.uid;
		XmppEventNotifyManager.getInstence().registerListener(ear);
		Phone phone = new Phone();
		assertEquals(ActHost.class, phone.startAs(w.phone, w.passwd, 2500).getClass());
		await(phone, ear, 1);
		assertEquals("logined " + w.uid + "@ai/android", ear.heard.get(0));
		return phone;
	}

	/** Runs the app until the ear has heard n things (at most 20 s). */
	private static void await(Phone phone, Ear ear, int n) {
		for (long end = System.currentTimeMillis() + 20000; ear.heard.size() < n; phone.settle(100)) {
			assertFalse("timed out; heard " + ear.heard, System.currentTimeMillis() > end);
		}
	}
}
