/*
 * Builds a year/month/day date picker on three wheels found in the given view. initDateTimePicker
 * must run before getTime, because it fills every wheel and hooks the year and month wheels to
 * fillDays. Each item is stored as an index: year is START_YEAR + index, month is index + 1 and
 * day is index + 1. getTime turns those indexes back into a date string.
 */
package com.garmenia.views;

import java.util.Calendar;
import java.util.Locale;

import android.view.View;

import com.garmenia.jinmuzhibaomu.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Date picker over the view inflated from R.layout.timepickerliu: wheels for year (1900-2100),
 * month and day. The day wheel follows the year and month (28 to 31 days). screenheight, when set
 * before initDateTimePicker, sizes the wheel text.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	public int screenheight;
	private final View view;
	private final WheelView wv_year;
	private final WheelView wv_month;
	private final WheelView wv_day;

	public WheelMain(View view) {
		this.view = view;
		wv_year = (WheelView) view.findViewById(R.id.wheelmain_year);
		wv_month = (WheelView) view.findViewById(R.id.wheelmain_month);
		wv_day = (WheelView) view.findViewById(R.id.wheelmain_day);
	}

	/** Shows the given date; month is zero-based, as Calendar.MONTH. */
	public void initDateTimePicker(int year, int month, int day) {
		// Year item i is START_YEAR + i, giving 201 labels from 1900年 to 2100年, so 1985 sits at
		// index 85.
		wv_year.setViewAdapter(adapter(START_YEAR, END_YEAR - START_YEAR + 1, "年"));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setViewAdapter(adapter(1, 12, "月"));
		wv_month.setCurrentItem(month);
		// The days are filled for the chosen year and month before the day is set, so day - 1
		// lands in a list of the right length.
		fillDays();
		wv_day.setCurrentItem(day - 1);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				fillDays();
			}
		};
		// The listeners are added only after the initial items are set. Only later turns of the
		// year or month wheel rebuild the day list.
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	/** The picked date as "yyyy-MM-dd". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}

	private void fillDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setViewAdapter(adapter(1, days, "日"));
		// Keeps the day in range when the month gets shorter. Day index 30 (the 31st) with
		// February 2001 (28 days) chosen becomes index 27.
		if (wv_day.getCurrentItem() >= days) {
			wv_day.setCurrentItem(days - 1);
		}
	}

	private ArrayWheelAdapter<String> adapter(int first, int count, String unit) {
		String[] labels = new String[count];
		for (int i = 0; i < count; i++) {
			labels[i] = (first + i) + unit;
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(view.getContext(), labels);
		if (screenheight > 0) {
			// With screenheight 1920 and scaledDensity 3, 1920 / 36 / 3 ≈ 17.8, which rounds to
			// 18. Small screens never go below 12.
			adapter.setTextSize(Math.max(12, Math.round(screenheight / 36f
					/ view.getResources().getDisplayMetrics().scaledDensity)));
		}
		return adapter;
	}
}
