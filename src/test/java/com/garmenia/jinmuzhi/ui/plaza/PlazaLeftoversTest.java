/*
 * Opens plaza screens directly by Intent on top of a logged-in app and checks what they show or
 * return. The joiners screen pages through joiners the back office added. PlazaSendActivity is
 * filled through its date, site and genre pickers and then posts an activity that the server lists
 * first. SelectCityActivity returns the tapped city. ActivityFragment is added, removed and added
 * again in the host's tab area, then picks a city.
 */
package com.garmenia.jinmuzhi.ui.plaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.jinmuzhi.ui.ActHost;
import com.garmenia.jinmuzhi.ui.subpage.ActSite;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The plaza screens nothing hosts, opened as the start's `open` does (JoinersActivity with its extra). */
@RunWith(RobolectricTestRunner.class)
public class PlazaLeftoversTest {

	/** The joiners the back office added to an activity, 10 a page in the order they joined. */
	@Test
	public void joinersListedPageByPage() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		// The new activity's id serves both as the joiners' activityid and as the screen's "data"
		// extra.
		String activity = new JSONObject(Backoffice.admin("paper", "title", "亲子活动", "type", "活动"))
				.getJSONObject("data").getString("id");
		for (int i = 0; i < 11; i++) {
			// Ages are built by string concatenation, so joiner 0 has age "30".
			Backoffice.admin("joiner", "activityid", activity, "name", "参与者" + i, "sex", "女", "age", "3" + i,
					"signature", "签名" + i);
		}
		Phone phone = Plaza.start(w);
		phone.open(new Intent(phone.app(), JoinersActivity.class).putExtra("data", activity));
		PullToRefreshListView list = (PullToRefreshListView) phone.find("listView");
		// The first page shows 10 of the 11 joiners.
		assertEquals(10, Plaza.rows(list));
		// Joiner 0 appearing confirms that rows follow join order.
		assertEquals("参与者0", ((TextView) phone.find("name")).getText().toString());
		assertEquals("30", ((TextView) phone.find("age")).getText().toString());
		assertEquals("签名0", ((TextView) phone.find("signature")).getText().toString());
		Plaza.pull(phone, list, true);
		assertEquals(11, Plaza.rows(list));
		Plaza.pull(phone, list, true);
		// The second pull up finds no more joiners: the toast shows and the count stays at 11.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(11, Plaza.rows(list));
	}

	/**
	 * ActDate, ActSite (at most 100 characters) and ActLiveMoveGenre fill PlazaSendActivity, which
	 * posts the activity once all are there; SelectCityActivity answers the city tapped.
	 */
	@Test
	public void pickersReturnTheirValues() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		Phone phone = Plaza.start(w);
		phone.open(new Intent(phone.app(), PlazaSendActivity.class));
		phone.tap("btn_right");
		// Submitting with nothing filled in names every required field and does not post.
		assertEquals("请填写活动标题、开始时间、活动地址和活动类型", ShadowToast.getTextOfLatestToast());

		phone.tap("plaza_send_time");
		((DatePicker) phone.find("startdate_date")).updateDate(2025, 4, 20);
		((TimePicker) phone.find("startdate_time")).setCurrentHour(9);
		((TimePicker) phone.find("startdate_time")).setCurrentMinute(5);
		// Confirms the picked time and returns to the send screen.
		phone.tap("btn_right");
		phone.tap("plaza_send_site");
		// Builds 101 copies of 路 from 101 NUL chars, one past the 100-character limit.
		phone.type("site_edit_site", new String(new char[101]).replace('\0', '路'));
		phone.tap("btn_right");
		assertEquals("请您输入的地址在100以内谢谢！", ShadowToast.getTextOfLatestToast());
		// A rejected address keeps ActSite open.
		assertEquals(ActSite.class, phone.top().getClass());
		phone.type("site_edit_site", "北京市朝阳区幸福路1号");
		phone.tap("btn_right");
		phone.tap("plaza_send_genre");
		// The genre at position 2 is the one that fills the field with 测试3.
		phone.item("live_move_genre_list", 2);
		// Hour 9 and minute 5 come back zero-padded as 09:05.
		assertEquals("2025-05-20 09:05", ((TextView) phone.find("plaza_send_time")).getText().toString());
		assertEquals("北京市朝阳区幸福路1号", ((TextView) phone.find("plaza_send_site")).getText().toString());
		assertEquals("测试3", ((TextView) phone.find("plaza_send_genre")).getText().toString());
		phone.type("plaza_send_title", "亲子游园");
		// The send screen is kept because it finishes on posting, after which the host is on top.
		Activity send = phone.top();
		phone.tap("btn_right");
		assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
		assertEquals(ActHost.class, phone.top().getClass());
		// The newest 活动 paper in the list is the one just posted. Its four fields must match what
		// was entered.
		JSONObject posted = Backoffice.call("paperlist.action", "uid", w.uid, "token", w.token, "type", "活动")
				.getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("亲子游园 2025-05-20 09:05 北京市朝阳区幸福路1号 测试3", posted.getString("title") + " "
				+ posted.getString("starttime") + " " + posted.getString("address") + " " + posted.getString("genre"));

		phone.open(new Intent(phone.app(), SelectCityActivity.class));
		Activity city = phone.top();
		// Position 5 in the city list answers 上海市 in the "city" extra.
		phone.item("plaza_list", 5);
		assertEquals("上海市", shadowOf(city).getResultIntent().getStringExtra("city"));
	}

	/** The activity plaza (nothing hosts it: here the host's tab area) made again, as on a return to its tab; a city picked reaches the pages in use. */
	@Test
	public void plazaViewRecreatedTakesCity() throws Exception {
		Phone phone = Plaza.start(Backoffice.approved("保姆", true));
		FragmentManager fm = ((FragmentActivity) phone.top()).getSupportFragmentManager();
		// Adding, removing and adding a fresh fragment makes the view a second time, as a return
		// to the tab would.
		ActivityFragment plaza = new ActivityFragment();
		fm.beginTransaction().add(R.id.realtabcontent, plaza).commit();
		phone.settle(300);
		fm.beginTransaction().remove(plaza).commit();
		phone.settle(300);
		plaza = new ActivityFragment();
		fm.beginTransaction().add(R.id.realtabcontent, plaza).commit();
		phone.settle(300);
		// btn_left opens the city picker from the recreated fragment.
		plaza.getView().findViewById(R.id.btn_left).performClick();
		phone.settle(300);
		phone.item("plaza_list", 5);
		// The city picked reaches the new fragment's view, not just the first one.
		assertEquals("上海市", ((TextView) plaza.getView().findViewById(R.id.btn_left)).getText().toString());
	}
}
