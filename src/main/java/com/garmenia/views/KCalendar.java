package com.garmenia.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Month calendar: a week header over 6 rows of 7 days, Sunday first. The rows start with the last
 * days of the previous month and end with the first days of the next one, shown grey. Each day
 * cell carries its date as tag, written "y-M-d" without zero padding (e.g. "2015-6-3"); a tap
 * reports that string, also for a day of a neighbouring month (the callers page on it).
 * Marks are kept per date whatever month is shown, and drawn when their day is on screen.
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	private int year;
	/** 1-based */
	private int month;
	private final TextView[] cells = new TextView[42];
	/** date "y-M-d" -> background resource of its mark */
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		int cellHeight = (int) (40 * getResources().getDisplayMetrics().density);
		LinearLayout week = new LinearLayout(context);
		for (String name : WEEK) {
			TextView tv = newCell(context);
			tv.setText(name);
			tv.setTextColor(Color.GRAY);
			week.addView(tv, new LayoutParams(0, cellHeight, 1));
		}
		addView(week);
		for (int row = 0; row < 6; row++) {
			LinearLayout line = new LinearLayout(context);
			for (int col = 0; col < 7; col++) {
				final int r = row, c = col;
				TextView tv = newCell(context);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (clickListener != null) {
							clickListener.onCalendarClick(r, c, (String) v.getTag());
						}
					}
				});
				cells[row * 7 + col] = tv;
				line.addView(tv, new LayoutParams(0, cellHeight, 1));
			}
			addView(line);
		}
		Calendar today = Calendar.getInstance();
		year = today.get(Calendar.YEAR);
		month = today.get(Calendar.MONTH) + 1;
		showMonth();
	}

	private static TextView newCell(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** Fills the grid for year/month and puts each shown day's mark on it. */
	private void showMonth() {
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(year, month - 1, 1);
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (TextView cell : cells) {
			int m = day.get(Calendar.MONTH) + 1;
			String date = day.get(Calendar.YEAR) + "-" + m + "-" + day.get(Calendar.DAY_OF_MONTH);
			cell.setTag(date);
			cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			cell.setTextColor(m == month ? Color.DKGRAY : Color.LTGRAY);
			Integer mark = marks.get(date);
			cell.setBackgroundResource(mark == null ? 0 : mark);
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/** "2015-06-03" and "2015-6-3" are the same day: both keyed "2015-6-3". */
	private static String key(String date) {
		String[] ymd = date.trim().split("-");
		return Integer.parseInt(ymd[0]) + "-" + Integer.parseInt(ymd[1]) + "-" + Integer.parseInt(ymd[2]);
	}

	public int getCalendarYear() {
		return year;
	}

	public int getCalendarMonth() {
		return month;
	}

	public void lastMonth() {
		if (--month == 0) {
			month = 12;
			year--;
		}
		monthChanged();
	}

	public void nextMonth() {
		if (++month == 13) {
			month = 1;
			year++;
		}
		monthChanged();
	}

	private void monthChanged() {
		showMonth();
		if (dateChangedListener != null) {
			dateChangedListener.onCalendarDateChanged(year, month);
		}
	}

	/** Marks a day ("y-M-d") with a background drawable resource, in whatever month it lies. */
	public void setCalendarDayBgColor(String date, int drawableRes) {
		String key = key(date);
		marks.put(key, drawableRes);
		View cell = findViewWithTag(key);
		if (cell != null) {
			cell.setBackgroundResource(drawableRes);
		}
	}

	public void removeCalendarDayBgColor(String date) {
		String key = key(date);
		marks.remove(key);
		View cell = findViewWithTag(key);
		if (cell != null) {
			cell.setBackgroundResource(0);
		}
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		clickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		dateChangedListener = listener;
	}

	public interface OnCalendarClickListener {
		/** dateFormat is the tapped day as "y-M-d", possibly of the previous or next month. */
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		/** month is 1-based */
		void onCalendarDateChanged(int year, int month);
	}
}
