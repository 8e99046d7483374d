/*
 * Checks the schedule screens reached from the Mine tab: the calendar of work days and the grid of
 * a day's busy periods, plus how the calendar pages between months. It reuses PriceTest's start,
 * mine, stored and marks helpers. It seeds the server with setworkperiod.action, acts on the
 * screen, then compares the marks shown and the server's record after confirming. Calendar cells
 * are found by tags of the form year-month-day without padding, built from now.
 */
package com.garmenia.jinmuzhi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garmenia.jinmuzhi.ui.ActHost;
import com.garmenia.jinmuzhi.ui.settime.SettingTimeActivity;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;

/** The schedule later on: work days on the calendar, busy periods of a day. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

	private final Phone phone = new Phone();
	/**
	 * Read once, so every date a test builds refers to the same moment.
	 */
	private final Calendar now = Calendar.getInstance();

	/** The calendar's name of a day of the shown month ("2015-6-3"). */
	private String day(int d) {
		// For example, the 3rd of June gives the year followed by "-6-3".
		return now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + d;
	}

	private View cell(String date) {
		// findViewWithTag returns null when no cell carries the tag, and tapDay would then throw.
		return phone.find("popupwindow_calendar").findViewWithTag(date);
	}

	private void tapDay(String date) {
		cell(date).performClick();
		phone.settle(100);
	}

	private String title() {
		return ((TextView) phone.find("popupwindow_calendar_month")).getText().toString();
	}

	@Test
	public void workDaysStoredComeBackMarkedAndAreChanged() throws Exception {
		Backoffice w = PriceTest.start(phone, "育儿嫂", true);
		String ym = String.format("%tY%<tm", now);
		// Work days are seeded as a comma-separated list of yyyyMMdd values with no date argument,
		// unlike busy periods.
		Backoffice.call("setworkperiod.action", "uid", w.uid, "period", ym + "16," + ym + "18");
		PriceTest.mine(phone, "ord_mine_time");
		assertEquals(SeleDateActivity.class, phone.top().getClass());
		// A marked day has a background and an unmarked day has none.
		assertNotNull(cell(day(16)).getBackground());
		assertNotNull(cell(day(18)).getBackground());
		assertNull(cell(day(17)).getBackground());
		tapDay(day(16));
		tapDay(day(17));
		// Taps toggle: the 16th is now off and the 17th is on.
		assertNull(cell(day(16)).getBackground());
		phone.tap("popupwindow_calendar_bt_enter");
		assertEquals(ActHost.class, phone.top().getClass());
		// Kept days come first and added days follow: 18th, then 17th.
		assertEquals("[\"" + ym + "18\",\"" + ym + "17\"]", PriceTest.stored(w).getJSONArray("workdays").toString());
	}

	@Test
	public void calendarPagesByArrowsAndByTappingADayOfAnotherMonth() throws Exception {
		// A worker without a price types 300 to reach the calendar.
		PriceTest.start(phone, "育婴师", false);
		phone.type("et_jiage", "300");
		phone.tap("queding");
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		assertEquals(year + "年" + month + "月", title());
		phone.tap("popupwindow_calendar_next_month");
		phone.tap("popupwindow_calendar_last_month");
		phone.tap("popupwindow_calendar_last_month");
		// One month before the current one; January wraps to December of the previous year.
		assertEquals((month == 1 ? year - 1 : year) + "年" + (month == 1 ? 12 : month - 1) + "月", title());
		// Pages forward to December of the shown year: from April that is eight taps, and from
		// January none, since December is already shown.
		for (int m = month == 1 ? 12 : month - 1; m != 12; m++) {
			phone.tap("popupwindow_calendar_next_month");
		}
		// Makes year the year of the December now shown.
		year -= month == 1 ? 1 : 0;
		// Jan 1 moves one or two weekdays each year, so the year after cannot also start on a
		// Sunday and the skip is needed at most once.
		if (new GregorianCalendar(year + 1, 0, 1).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			// That January's grid starts on the 1st: no grey December day to tap; a year later.
			for (int m = 0; m < 12; m++) {
				phone.tap("popupwindow_calendar_next_month");
			}
			year++;
		}
		assertEquals(year + "年12月", title());
		tapDay((year + 1) + "-1-2");   // a grey day of next January
		assertEquals((year + 1) + "年1月", title());
		// Tapping a grey day pages to its month without marking it.
		assertNull(cell((year + 1) + "-1-2").getBackground());
		tapDay(year + "-12-31");       // a grey day of last December
		assertEquals(year + "年12月", title());
	}

	@Test
	public void busyPeriodsOfTodayComeBackMarkedAndAreChanged() throws Exception {
		Backoffice w = PriceTest.start(phone, "护工", true);
		// Today as yyyyMMdd, the key busy periods are stored under.
		String today = String.format("%tY%<tm%<td", now);
		Backoffice.call("setworkperiod.action", "uid", w.uid, "date", today, "period", "08:00-10:00,16:00-18:00,");
		PriceTest.mine(phone, "ord_mine_time");
		// For this profession the time entry opens the busy-period grid, not the calendar.
		assertEquals(SettingTimeActivity.class, phone.top().getClass());
		// Cells 1 and 5 match the seeded 08:00-10:00 and 16:00-18:00.
		assertEquals("[false, true, false, false, false, true, false]", PriceTest.marks(phone));
		phone.item("grid_time", 1);
		// Cell 1 clears 08:00-10:00 and cell 6 adds 18:00-20:00, leaving 16:00-18:00 and
		// 18:00-20:00 to be saved.
		phone.item("grid_time", 6);
		phone.tap("queding");
		assertEquals(ActHost.class, phone.top().getClass());
		assertEquals("[\"16:00-18:00\",\"18:00-20:00\"]",
				PriceTest.stored(w).getJSONObject("busy").getJSONArray(today).toString());
	}
}
