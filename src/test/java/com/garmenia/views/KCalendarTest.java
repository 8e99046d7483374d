/*
 * Tests KCalendar under Robolectric, built with no attributes. The first test pages to December
 * and then across the year, checking that the date-changed listener gets the year and a month
 * counted from 1, and that the bottom-right cell of December's grid taps as a day of the next
 * January. The second test marks a day in this month and one in the next, then pages to check that
 * each mark shows, clears on removal, and is kept for the other month.
 */
package com.garmenia.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KCalendarTest {

	private final KCalendar calendar = new KCalendar(RuntimeEnvironment.getApplication(), null);

	@Test
	public void pagingAcrossTheYearTellsTheListenerYearAndOneBasedMonth() {
		// Holds the listener's last year and month; an array, so the anonymous listener can write
		// to it.
		final int[] changed = new int[2];
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
				changed[0] = year;
				changed[1] = month;
			}
		});
		// Paging to December first makes the next step cross the year whatever month the test
		// starts on; from March, for example, it pages nine times.
		while (calendar.getCalendarMonth() != 12) {
			calendar.nextMonth();
		}
		int year = calendar.getCalendarYear();

		calendar.nextMonth();
		assertEquals(year + 1, changed[0]);
		assertEquals(1, changed[1]);
		assertEquals(1, calendar.getCalendarMonth());
		calendar.lastMonth();
		assertEquals(year, changed[0]);
		assertEquals(12, changed[1]);

		// the last cell of December's grid is a day of next January, and a tap says so
		final String[] tapped = new String[1];
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				tapped[0] = dateFormat;
			}
		});
		((ViewGroup) calendar.getChildAt(6)).getChildAt(6).performClick();
		// The date string has no zero padding, so January starts with the next year followed by
		// "-1-".
		assertTrue(tapped[0], tapped[0].startsWith((year + 1) + "-1-"));
	}

	@Test
	public void marksAreKeptForAnyMonthAndShownWhenItIsDisplayed() {
		String thisMonth = calendar.getCalendarYear() + "-" + calendar.getCalendarMonth() + "-15";
		calendar.setCalendarDayBgColor(thisMonth, android.R.drawable.star_on);
		calendar.nextMonth();
		String nextMonth = calendar.getCalendarYear() + "-" + calendar.getCalendarMonth() + "-20";
		calendar.lastMonth();
		// This mark is set while this month is shown, so the calendar must keep it until next
		// month is displayed.
		calendar.setCalendarDayBgColor(nextMonth, android.R.drawable.star_on);

		calendar.nextMonth();
		// Cells are found by their tag, which is the same year-month-day string.
		assertNotNull(calendar.findViewWithTag(nextMonth).getBackground());
		calendar.removeCalendarDayBgColor(nextMonth);
		assertNull(calendar.findViewWithTag(nextMonth).getBackground());
		calendar.lastMonth();
		assertNotNull(calendar.findViewWithTag(thisMonth).getBackground());
	}
}
