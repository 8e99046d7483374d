/*
 * Checks the Mine tab and the screens behind it: which screen each row opens, how the stored
 * profession changes the price and time screens, the all-orders screen, and log-out clearing the
 * stored login. It also checks bank cards and their validation, feedback, and a password change
 * that must then serve a login. launchToMine has to run first in every test: it binds prefs to the
 * "LoginPref" preferences, logs in an approved worker and opens the Mine tab. Server state is
 * seeded and read back through Backoffice.
 */
package com.garmenia.jinmuzhi.ui.personal.son_page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.jinmuzhi.ui.ActHost;
import com.garmenia.jinmuzhi.ui.ActLogin;
import com.garmenia.jinmuzhi.ui.activity.AddBankActivity;
import com.garmenia.jinmuzhi.ui.activity.AllOrderActivity;
import com.garmenia.jinmuzhi.ui.activity.MessageActivity;
import com.garmenia.jinmuzhi.ui.activity.MineBankActivity;
import com.garmenia.jinmuzhi.ui.activity.SeleDateActivity;
import com.garmenia.jinmuzhi.ui.activity.ShenHeIngActivity;
import com.garmenia.jinmuzhi.ui.activity.YueSaoJiaGeActivity;
import com.garmenia.jinmuzhi.ui.activity.ZhongDianGJiaGeActivity;
import com.garmenia.jinmuzhi.ui.find.ChangePass;
import com.garmenia.jinmuzhi.ui.personinfo.PersonalCenter;
import com.garmenia.jinmuzhi.ui.settime.SettingTimeActivity;
import com.garmenia.jinmuzhi.utils.DES;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The Mine tab (ActHost tab 3) and the screens behind it, from the app's start as an approved 保姆. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough that every control of a screen is on it
public class MineTest {
	private final Phone phone = new Phone();
	/**
	 * Null until launchToMine assigns it.
	 */
	private PreferenceUtils prefs;

	@Test
	public void eachEntryOpensItsScreenAndLogOutLeadsToLogin() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		Backoffice.admin("order", "phone", w.phone, "money", "80", "status", "finished");
		launchToMine(w);
		// Each pair is a row's visible text and the screen class it must open.
		Object[][] entries = { { "个人中心", PersonalCenter.class }, { "服务价格", ZhongDianGJiaGeActivity.class },
				{ "服务时间", SettingTimeActivity.class }, { "我的银行卡", MineBankActivity.class },
				{ "消息", MessageActivity.class }, { "修改密码", ChangePass.class }, { "意见反馈", SuggestActivity.class } };
		for (Object[] e : entries) {
			phone.tap("\"" + e[0] + "\"");
			// The row text serves as the failure message, naming the entry that opened the wrong
			// screen.
			assertEquals((String) e[0], e[1], phone.top().getClass());
			phone.back();
			assertTrue(phone.top() instanceof ActHost);
		}
		// A maternity worker's login stores her profession: single price and a calendar of work days.
		prefs.put("profession", "育儿嫂");
		// The changed preference takes effect on the next tap, without a relaunch.
		phone.tap("\"服务价格\"");
		assertEquals(YueSaoJiaGeActivity.class, phone.top().getClass());
		phone.back();
		phone.tap("\"服务时间\"");
		assertEquals(SeleDateActivity.class, phone.top().getClass());
		phone.back();

		phone.tap("\"全部订单\""); // every order, the finished one too, with a back bar
		assertTrue(phone.top() instanceof AllOrderActivity);
		ListView orders = ((PullToRefreshListView) phone.find("lv_order")).getRefreshableView();
		// One data row, the finished order, which the host's tab leaves out.
		assertEquals(1, orders.getCount() - orders.getHeaderViewsCount() - orders.getFooterViewsCount());
		assertEquals(View.VISIBLE, phone.find("layout_back").getVisibility());
		phone.tap("layout_back");
		assertTrue(phone.top() instanceof ActHost);

		phone.tap("\"审核状态/退出登录\"");
		assertTrue(phone.top() instanceof ShenHeIngActivity);
		phone.tap("btn_left");
		assertTrue(phone.top() instanceof ActLogin);
		// Each value is an empty string, not removed; a missing key would give the "-" default.
		assertEquals("||", prefs.getString("Login_upwd", "-") + "|" + prefs.getString("uid", "-") + "|"
				+ prefs.getString("token", "-"));
	}

	@Test
	public void bankCardsAreListedAndAddedOnlyWhenComplete() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		Backoffice.call("addcard.action", "uid", w.uid, "name", "李四", "bank", "中国银行", "card", "6217000000000000001");
		launchToMine(w);
		phone.tap("\"我的银行卡\"");
		// The seeded card is the first row, shown as name, bank and number.
		assertEquals("李四|中国银行|6217000000000000001", texts(card(0)));

		phone.tap("queding");
		assertTrue(phone.top() instanceof AddBankActivity);
		phone.tap("queding");
		// An empty form is refused before anything is sent.
		assertEquals("请输入卡号，开户行和姓名", ShadowToast.getTextOfLatestToast());
		phone.type("name", "张三");
		phone.type("yinhang_id", "622700000000000002");
		phone.tap("yinhang");
		ListView banks = (ListView) phone.dialog().findViewById(android.R.id.list);
		// Position 3 of the picker supplies the bank name shown on the new card row.
		banks.performItemClick(null, 3, 3);
		phone.settle(300);
		phone.tap("queding");
		// The 18-digit number is refused by the 19-digit rule.
		assertEquals("银行卡号必须是19位数字", ShadowToast.getTextOfLatestToast());
		phone.type("yinhang_id", "6217000000000000001");
		phone.tap("queding");
		assertEquals("提交失败！", ShadowToast.getTextOfLatestToast()); // the server has that card already
		phone.type("yinhang_id", "6227000000000000002");
		phone.tap("queding");

		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.top() instanceof MineBankActivity);
		// The added card follows the seeded one as row 1.
		assertEquals("张三|中国建设银行|6227000000000000002", texts(card(1)));
	}

	@Test
	public void feedbackIsStoredAndBlankIsRefused() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		launchToMine(w);
		phone.tap("\"意见反馈\"");
		// Submitting with nothing typed is refused.
		phone.tap("tv_suggest_submit");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		phone.type("et_suggest_content", "   ");
		phone.tap("tv_suggest_submit");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast()); // the server's refusal
		assertTrue(phone.top() instanceof SuggestActivity);

		phone.type("et_suggest_content", "希望多派附近的订单");
		phone.tap("tv_suggest_submit");
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.top() instanceof ActHost);
		// The text is kept as the first entry of the worker's suggestions.
		assertEquals("希望多派附近的订单", worker(w).getJSONArray("suggestions").getJSONObject(0).getString("content"));
	}

	@Test
	public void changedPasswordIsCheckedStoredAndServesTheNextLogin() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		launchToMine(w);
		phone.tap("\"修改密码\"");
		// Refusals in order: a wrong current password, a new one of three characters (outside 6 to
		// 20), then two new entries that differ.
		change("wrong_1", "newpass_1", "newpass_1");
		assertEquals("当前密码与登录密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		change(w.passwd, "abc", "abc");
		assertEquals("密码内容为6-20个数字、字母或下划线~", ShadowToast.getTextOfLatestToast());
		change(w.passwd, "newpass_1", "newpass_2");
		assertEquals("填写的新密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		change(w.passwd, "newpass_1", "newpass_1");
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());

		// The server's record holds the new password as typed.
		assertEquals("newpass_1", worker(w).getString("passwd"));
		// The next launch logs in with what is stored.
		assertEquals("1", Backoffice.call("login.action", "username", prefs.getString("Login_uname", ""), "passwd",
				DES.encryptDES(prefs.getString("Login_upwd", ""), "CHANGEME")).getString("result"));
	}

	/** Logged in as ActLogin leaves it, the launcher opens the app; then the Mine tab. */
	private void launchToMine(Backoffice w) {
		// Bound before logging in so the tests can read and change the stored login values
		// afterward.
		prefs = PreferenceUtils.getInstance(phone.app(), "LoginPref");
		assertTrue(phone.startAs(w.phone, w.passwd, 2000) instanceof ActHost);
		phone.tap("view_navbottom_mine_rl");
	}

	private void change(String current, String pwd, String again) {
		phone.type("changepwd_current_pwd", current);
		phone.type("changepwd_new_pwd", pwd);
		phone.type("changepwd_new_pwd_again", again);
		// Submits all three fields, then settles 500 ms so the server reply and toast have
		// arrived.
		phone.tap("btn_right");
		phone.settle(500);
	}

	private View card(int position) {
		// Indexes laid-out children, so the card must be on screen.
		return ((ListView) phone.find("chinese_listView")).getChildAt(position);
	}

	private static String texts(View row) {
		// Joins name, bank and number with "|" in list order.
		return ((TextView) row.findViewById(R.id.name)).getText() + "|" + ((TextView) row.findViewById(R.id.yinhang)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.yinhang_id)).getText();
	}

	private static JSONObject worker(Backoffice w) throws Exception {
		// Fetches the worker's stored record by phone and unwraps its "data".
		return new JSONObject(Backoffice.admin("worker", "phone", w.phone)).getJSONObject("data");
	}
}
