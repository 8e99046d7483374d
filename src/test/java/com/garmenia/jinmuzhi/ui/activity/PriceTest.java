/*
 * Drives the app on a simulated Phone against a Backoffice test server to check how an approved
 * worker's prices are entered, refused, changed and stored, together with the work days or busy
 * periods that follow a first price. Each test begins with start, which makes an approved worker
 * of a given profession, with or without a preset price, and logs in. The tests show that the
 * profession decides the screens: a single price with a calendar of days, or a price and times
 * pair with a grid of periods. Steps are taps and typed text on views found by id name. Results
 * are read from the top screen, the latest toast and stored, which fetches the worker's record
 * from the server. start, mine, stored and marks are static so ScheduleTest can reuse them.
 */
package com.garmenia.jinmuzhi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.jinmuzhi.ui.ActHost;
import com.garmenia.jinmuzhi.ui.settime.FKSettingTimeActivity;
import com.garmenia.jinmuzhi.ui.settime.SeleZhongDateActivity;
import com.garmenia.jinmuzhi.xmpp.XmppServer;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;

import kankan.wheel.widget.WheelView;

/** Prices, first time (with the schedule that follows) and later, as an approved worker sets them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough that every control of a screen is on it
public class PriceTest {

	/**
	 * JUnit makes a new instance for each test method, so each test drives its own Phone.
	 */
	private final Phone phone = new Phone();

	/** An approved worker whose login ActLogin stored, the guide seen; the app started from the launcher. */
	public static Backoffice start(Phone phone, String profession, boolean priced) throws Exception {
		XmppServer.startOnce();
		// With priced false the worker has no price yet, so the login ends on a first-price
		// screen, as the tests that pass false assert.
		Backoffice w = Backoffice.approved(profession, priced);
		phone.startAs(w.phone, w.passwd, 1500);
		return w;
	}

	/** From the host, the Mine tab, then one of its rows. */
	public static void mine(Phone phone, String row) {
		phone.tap("view_navbottom_mine_rl");
		phone.tap(row);
	}

	/** What the server keeps on the worker. */
	static JSONObject stored(Backoffice w) throws Exception {
		// Looks up the back office's "worker" record by uid and unwraps its "data" object, where
		// prices, workdays and busy are read.
		return new JSONObject(Backoffice.admin("worker", "uid", w.uid)).getJSONObject("data");
	}

	private void assertTop(Class<?> screen) {
		// Compares exact classes, so a subclass of the expected screen on top would fail.
		assertEquals(screen, phone.top().getClass());
	}

	private String text(String id) {
		// The cast also covers input fields such as et_jiage, because EditText extends TextView.
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void maternityWorkerSetsHerPriceThenHerWorkDays() throws Exception {
		Backoffice w = start(phone, "育儿嫂", false);
		assertTop(LoginYueSaoJiaGeActivity.class);
		phone.type("et_jiage", "260");
		phone.tap("queding");
		assertTop(FKSeleDateActivity.class);
		Calendar c = Calendar.getInstance();
		// Month is one-based and unpadded, matching the calendar's cell tags; June, for example,
		// gives the year followed by "-6-".
		String month = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-";
		View calendar = phone.find("popupwindow_calendar");
		// A second tap on the 15th unmarks it, which leaves only the 20th picked, as the server
		// check below expects.
		for (String day : new String[] { "15", "20", "15" }) {
			calendar.findViewWithTag(month + day).performClick();
		}
		phone.tap("popupwindow_calendar_bt_enter");
		phone.settle(1500);
		assertTop(ActHost.class);
		JSONObject s = stored(w);
		assertEquals("260", s.getJSONArray("prices").getJSONObject(0).getString("price"));
		// The format yields the year, a two-digit month and "20" with no separators, so workdays
		// must hold exactly that one day.
		assertEquals(new JSONArray().put(String.format("%tY%<tm20", c)).toString(), s.getJSONArray("workdays").toString());
	}

	@Test
	public void hourlyWorkerSetsAPricePairThenTheBusyPeriodsOfADay() throws Exception {
		Backoffice w = start(phone, "钟点工", false);
		// A 10:00-12:00 busy period is seeded on the day the wheels pick later, so loading that
		// day has to show it marked.
		Backoffice.call("setworkperiod.action", "uid", w.uid, "date", "20300105", "period", "10:00-12:00,");
		assertTop(LoginAddPriceActivity.class);
		phone.type("et_jiage", "80");
		phone.type("et_times", "4");
		phone.tap("queding");
		assertTop(FKSettingTimeActivity.class);
		// %tF gives today as yyyy-MM-dd, the first date the time screen shows.
		assertEquals(String.format("%tF", Calendar.getInstance()), text("tv_date"));
		phone.tap("tv_date");
		assertTop(SeleZhongDateActivity.class);
		((WheelView) phone.find("mWheelView_year")).setCurrentItem(2030 - 1900);
		((WheelView) phone.find("mWheelView_month")).setCurrentItem(0);
		((WheelView) phone.find("mWheelView_day")).setCurrentItem(4);
		// The expected "2030-1-5" shows how the wheel positions map: year item 130 counts from
		// 1900, month item 0 is January and day item 4 is the 5th.
		phone.tap("\"确定\"");
		assertTop(FKSettingTimeActivity.class);
		assertEquals("2030-1-5", text("tv_date"));
		// The grid has seven cells. Cell 0 is the whole-day entry and cells 1 to 6 are two-hour
		// periods from 08:00, so the seeded 10:00-12:00 lights cell 2.
		assertEquals("[false, false, true, false, false, false, false]", marks(phone));
		phone.item("grid_time", 0);   // 全天: every period
		phone.item("grid_time", 3);   // but not 12:00-14:00
		// Whole-day marks every period, but not cell 0 itself; the second tap then clears cell 3
		// (12:00-14:00).
		assertEquals("[false, true, true, false, true, true, true]", marks(phone));
		phone.tap("queding");
		phone.settle(1500);
		assertTop(ActHost.class);
		JSONObject s = stored(w);
		assertEquals("4", s.getJSONArray("prices").getJSONObject(0).getString("times"));
		assertEquals("80", s.getJSONArray("prices").getJSONObject(0).getString("price"));
		// The stored list is exactly the five marked periods, in grid order.
		assertEquals("[\"08:00-10:00\",\"10:00-12:00\",\"14:00-16:00\",\"16:00-18:00\",\"18:00-20:00\"]",
				s.getJSONObject("busy").getJSONArray("20300105").toString());
	}

	@Test
	public void hourlyPriceOfSpacesIsRefusedAndADayWhosePeriodsFailedToLoadKeepsItsOwn() throws Exception {
		Backoffice w = start(phone, "钟点工", false);
		Backoffice.call("setworkperiod.action", "uid", w.uid, "date", "20300105", "period", "10:00-12:00,");
		// A price of only spaces gets the same toast as a missing price, even with the count
		// filled in.
		phone.type("et_jiage", "  ");
		phone.type("et_times", "4");
		phone.tap("queding");
		assertEquals("请输入价格和次数", ShadowToast.getTextOfLatestToast());
		// Only the price is retyped; the times field still holds 4.
		phone.type("et_jiage", "80");
		phone.tap("queding");
		phone.item("grid_time", 1);   // today's 08:00-10:00
		phone.tap("tv_date");
		((WheelView) phone.find("mWheelView_year")).setCurrentItem(2030 - 1900);
		((WheelView) phone.find("mWheelView_month")).setCurrentItem(0);
		((WheelView) phone.find("mWheelView_day")).setCurrentItem(4);
		Phone.offline(() -> phone.tap("\"确定\""));   // the load of 2030-1-5 fails
		// Confirming leaves the screen open, and the server keeps the seeded period: today's
		// 08:00-10:00 mark was not written to the day that failed to load.
		phone.tap("queding");
		assertTop(FKSettingTimeActivity.class);
		assertEquals("[\"10:00-12:00\"]", stored(w).getJSONObject("busy").getJSONArray("20300105").toString());
	}

	/** Which cells of the period grid show their mark. */
	static String marks(Phone phone) {
		ViewGroup grid = (ViewGroup) phone.find("grid_time");
		// One flag per child of the grid; isShown is true only when the mark and all its ancestors
		// are visible and attached.
		boolean[] marked = new boolean[grid.getChildCount()];
		for (int i = 0; i < marked.length; i++) {
			marked[i] = grid.getChildAt(i).findViewById(R.id.img_mark_o).isShown();
		}
		// Arrays.toString produces the "[false, true, ...]" form that the assertions compare.
		return Arrays.toString(marked);
	}

	@Test
	public void firstPriceIsRefusedWhenEmptyZeroOrTenDigits() throws Exception {
		Backoffice w = start(phone, "母婴保健师", false);
		// Each pair is typed input and expected toast: empty or blank, a value of zero written as
		// "000", and ten digits are each refused with their own message.
		String[][] cases = { { "", "请输入价格" }, { "  ", "请输入价格" }, { "000", "价格不能是0" },
				{ "1234567890", "价格必须小于10位数！" } };
		for (String[] c : cases) {
			phone.type("et_jiage", c[0]);
			phone.tap("queding");
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertTop(LoginYueSaoJiaGeActivity.class);
		// After every refusal the worker is still on the first-price screen and the server holds
		// no price.
		assertEquals(0, stored(w).getJSONArray("prices").length());
	}

	@Test
	public void singlePriceIsShownAndChangedLater() throws Exception {
		Backoffice w = start(phone, "育婴师", true);
		mine(phone, "ord_mine_price");
		assertTop(YueSaoJiaGeActivity.class);
		// priced true presets a price of 100, which the screen loads into the field.
		assertEquals("100", text("et_jiage"));
		phone.type("et_jiage", "350");
		phone.tap("queding");
		assertTop(ActHost.class);
		JSONArray prices = stored(w).getJSONArray("prices");
		// Saving replaces the single price instead of adding one, so the list still has one entry.
		assertEquals(1, prices.length());
		assertEquals("350", prices.getJSONObject(0).getString("price"));
	}

	@Test
	public void priceListAddsANewPairRefusesARepeatedOneAndDeletesBySwipe() throws Exception {
		Backoffice w = start(phone, "保姆", true);
		mine(phone, "ord_mine_price");
		assertTop(ZhongDianGJiaGeActivity.class);
		// A preset worker starts with one pair, one visit for 100.
		assertEquals("[1次服务 100元]", rows());
		phone.tap("queding");
		assertTop(AddPriceActivity.class);
		// Price and times are checked apart: 100 with 2 clashes on the price, and 120 with 1
		// clashes on the times.
		String[][] refused = { { "100", "2", "价格不能和已有的价格相同！" }, { "120", "1", "次数不能和已有的次数相同！" } };
		for (String[] r : refused) {
			phone.type("et_jiage", r[0]);
			phone.type("et_times", r[1]);
			phone.tap("queding");
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		phone.type("et_jiage", "180");
		phone.type("et_times", "2");
		phone.tap("queding");
		assertTop(ZhongDianGJiaGeActivity.class);
		assertEquals("[1次服务 100元, 2次服务 180元]", rows());
		// Menu button 1 of row 0 deletes that pair, and the server then keeps only the 180 one.
		swipeOpenAndTap(0, 1);
		assertEquals("[2次服务 180元]", rows());
		JSONArray prices = stored(w).getJSONArray("prices");
		assertEquals(1, prices.length());
		assertEquals("180", prices.getJSONObject(0).getString("price"));
	}

	private String rows() {
		ListView list = (ListView) phone.find("lv_sMessageList");
		StringBuilder sb = new StringBuilder("[");
		// Only laid-out children are read, so rows below the screen would be missed; this is why
		// the class sets a tall screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			sb.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.times)).getText())
					.append(' ').append(((TextView) row.findViewById(R.id.price)).getText());
		}
		return sb.append(']').toString();
	}

	/** Drags a row of the price list to the left, then taps the menu button that slid in. */
	private void swipeOpenAndTap(int position, int button) {
		ListView list = (ListView) phone.find("lv_sMessageList");
		ViewGroup row = (ViewGroup) list.getChildAt(position);
		// The gesture starts 10 px inside the row's right edge, at its vertical middle.
		float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// The first move goes 50 px left and the second goes half the row's width left; the up is
		// sent where the second move ended.
		float[] xs = { x, x - 50, x - row.getWidth() / 2f, x - row.getWidth() / 2f };
		for (int i = 0; i < actions.length; i++) {
			// All four events share the down time t and are stamped 10 ms apart, with no meta
			// keys.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], y, 0);
			list.dispatchTouchEvent(e);
			// Each obtained event goes back to the pool once it has been dispatched.
			e.recycle();
		}
		// Waits for the menu to slide open before its button is looked up.
		phone.settle(400);
		// The slid-in menu is taken to be the row's child 1, with the buttons as its children.
		View menuButton = ((ViewGroup) row.getChildAt(1)).getChildAt(button);
		// Fails here if the menu never came into view, instead of clicking a hidden button.
		assertTrue(menuButton.getGlobalVisibleRect(new Rect()));
		menuButton.performClick();
		phone.settle(300);
	}
}
