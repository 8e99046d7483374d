/*
 * Robolectric tests of start-up routing and the SMS-code login. The first test goes from a fresh
 * install through the guide, the agreement page, input checks and a wrong then a right code into
 * the wizard. A second launch then routes the stored worker the same way. relaunch clears the
 * stored last status and logs a stored worker in, so routing follows what the server says about
 * review and price. The last test opens the login from a chat notification and checks that a
 * single host results.
 */
package com.garmenia.jinmuzhi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.backend.BackendServer;
import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.jinmuzhi.ui.activity.ChineseBookActivity;
import com.garmenia.jinmuzhi.ui.activity.LoginAddPriceActivity;
import com.garmenia.jinmuzhi.ui.activity.LoginYueSaoJiaGeActivity;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;
import com.garmenia.view.fristpager.ViewPagerActivity;

import wst.webview.NoticDetailAcitvity;

/** Start-up routing and the SMS-code login, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own Phone.
	 */
	private final Phone phone = new Phone();

	private Activity launch() {
		// Starts the app as the launcher would, then lets it settle before reading the top
		// activity.
		phone.open(phone.app().getPackageManager().getLaunchIntentForPackage(phone.app().getPackageName()));
		phone.settle(1500);
		return phone.top();
	}

	@Test
	public void newPhoneGetsCodeLogsInAndLandsInWizardThenSplashLogsInItself() throws Exception {
		BackendServer.startOnce();
		assertTrue(launch() instanceof ViewPagerActivity);
		phone.tap("tvInNew");
		phone.settle(1500);
		assertTrue(phone.top() instanceof ActLogin);

		phone.tap("yonghu_xieyi");
		assertTrue(phone.top() instanceof NoticDetailAcitvity);
		// The agreement link must load BaseUrl + "agreement.html" into the web view.
		assertEquals(HttpUrls.BaseUrl + "agreement.html", shadowOf((WebView) phone.find("core_webview")).getLastLoadedUrl());
		phone.back();
		phone.tap("btn_login");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

		phone.type("et_phonenum", "12345");
		phone.tap("btn_send");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// A number that is new on each run: "137" plus the last eight digits of nanoTime.
		String number = "137" + String.format("%08d", System.nanoTime() % 100000000L);
		phone.type("et_phonenum", number);
		phone.tap("btn_send");
		String code = Backoffice.admin("sms", "phone", number);
		assertFalse(phone.find("btn_send").isEnabled());
		// A code sure to be wrong, so the "验证不正确" toast is certain.
		phone.type("et_yanzheng", code.equals("000000") ? "111111" : "000000");
		phone.tap("btn_login");
		phone.settle(500);
		assertEquals("验证不正确", ShadowToast.getTextOfLatestToast());
		phone.type("et_yanzheng", code);
		phone.tap("btn_login");
		phone.settle(1000);
		assertTrue(phone.top() instanceof ChineseBookActivity);
		assertEquals("no", phone.top().getIntent().getStringExtra("status"));
		// The password the app kept after login must appear in the backend's record for that
		// number.
		String passwd = PreferenceUtils.getInstance(phone.app(), "LoginPref").getString("Login_upwd", "");
		assertTrue(Backoffice.admin("worker", "phone", number).contains(passwd));

		// launched again: no guide, the splash logs the stored worker in and routes the same way
		assertTrue(launch() instanceof ChineseBookActivity);
		assertEquals("no", phone.top().getIntent().getStringExtra("status"));
	}

	/** The splash's own login of a stored worker, by the server's review and price answer. */
	private Activity relaunch(Backoffice w) {
		// Cleared so the start routes by the server's answer rather than by the status kept from
		// the previous relaunch.
		PreferenceUtils.getInstance(phone.app(), "LoginPref").put("laststatus", "");
		return phone.startAs(w.phone, w.passwd, 1500);
	}

	@Test
	public void relaunchRoutesByReviewAndPrice() throws Exception {
		Backoffice w = new Backoffice();
		Backoffice.admin("review", "phone", w.phone, "result", "ing");
		assertEquals("ing", relaunch(w).getIntent().getStringExtra("status"));

		Backoffice.admin("review", "phone", w.phone, "result", "fail", "item", "证件信息", "reason", "照片不清");
		Intent fail = relaunch(w).getIntent();
		assertEquals("fail", fail.getStringExtra("status"));
		// The failed item and its reason reach the wizard joined by a colon.
		assertEquals("证件信息:照片不清", fail.getStringExtra("failmsg"));

		// Approved with no price yet, the start goes to a price screen that depends on the
		// profession.
		assertTrue(relaunch(Backoffice.approved("保姆", false)) instanceof LoginAddPriceActivity);
		assertTrue(relaunch(Backoffice.approved("育儿嫂", false)) instanceof LoginYueSaoJiaGeActivity);

		Backoffice priced = Backoffice.approved("保姆", true);
		Backoffice.call("setvcard.action", "uid", priced.uid, "token", priced.token, "data", "{name:\"李阿姨\"}");
		assertTrue(relaunch(priced) instanceof ActHost);
		// the host keeps the worker's name (and avatar) as the app reads them back
		assertEquals("李阿姨", MyApplication.getInstance_2().getUserbean().getName());
		// a later start goes straight to the host by the stored status, the session refreshed behind it
		PreferenceUtils prefs = PreferenceUtils.getInstance(phone.app(), "LoginPref");
		// Emptied so that a non-empty token after the launch shows the session was refreshed.
		prefs.put("refresh_token", "");
		assertTrue(launch() instanceof ActHost);
		assertFalse(prefs.getString("refresh_token", "").isEmpty());
	}

	/** Opened from a chat notification with a stored login: one login, one host. */
	@Test
	public void chatPushWithAStoredLoginLogsInOnce() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		PreferenceUtils prefs = PreferenceUtils.getInstance(phone.app(), "LoginPref");
		prefs.put("Login_uname", w.phone);
		prefs.put("Login_upwd", w.passwd);
		phone.open(new Intent(phone.app(), ActLogin.class).putExtra("type", "chat"));
		phone.settle(1500);
		assertTrue(phone.top() instanceof ActHost);
		phone.top().finish();
		phone.settle(300);
		// Once the host finishes, no activity remains, so neither a second host nor a login screen
		// was stacked below it.
		assertNull(phone.top());
	}
}
