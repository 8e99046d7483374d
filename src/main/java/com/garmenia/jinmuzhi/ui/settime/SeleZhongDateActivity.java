/*
 * Shows a three-wheel date picker that is opened for a result, starts on today's date and returns
 * the chosen date as a "year-month-day" string. The year, month and day wheels show string arrays
 * of numbers. A change of year or month recounts the days of the chosen month and rebuilds the day
 * wheel when the count differs. submit reads the three wheels and hands the string back under DATE
 * with RESULT_OK.
 */
package com.garmenia.jinmuzhi.ui.settime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garmenia.jinmuzhibaomu.R;

import java.util.Arrays;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SeleZhongDateActivity extends Activity implements OnWheelChangedListener {

	/**
	 * Extra key under which the caller reads the chosen date from the result intent.
	 */
	public static final String DATE="Date";

	WheelView mWheelView_year,mWheelView_month,mWheelView_day;
	String[] yearArr;
	String[] monthArr;
	String[] dayArr;
	/**
	 * Today's year, 1-based month and day, filled by getCurrent.
	 */
	int[] current;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sele_data);
		
		
		initData();
		initView();
	}

	private void initData() {
		current=new int[3];
		getCurrent();
		// Index i holds year 1900 + i, so 201 entries span 1900 to 2100.
		yearArr=new String[201];//1900-2100
		monthArr=new String[12];
		// The day array starts sized for today's month, and showDay resizes it later.
		int dayNum=getLastDayOfMonth(current[0], current[1]);
		dayArr=new String[dayNum];
		
		for (int i = 0; i < yearArr.length; i++) {
			yearArr[i]=String.valueOf(i+1900);
		}
		for (int i = 0; i < monthArr.length; i++) {
			monthArr[i]=String.valueOf(i+1);
		}
		for (int i = 0; i < dayNum; i++) {
			dayArr[i]=String.valueOf(i+1);
		}	
	}
	
	private void initView() {
		// Refreshes current before the wheels are positioned on it.
		getCurrent();
		mWheelView_year=(WheelView) findViewById(R.id.mWheelView_year);
		mWheelView_year.setViewAdapter(new ArrayWheelAdapter<String>(this, yearArr));
		mWheelView_year.setVisibleItems(9);
		mWheelView_year.setCurrentItem(getIndexOf(yearArr, String.valueOf(current[0])));
		
		mWheelView_month=(WheelView) findViewById(R.id.mWheelView_month);
		mWheelView_month.setViewAdapter(new ArrayWheelAdapter<String>(this, monthArr));
		mWheelView_month.setVisibleItems(9);
		mWheelView_month.setCurrentItem(getIndexOf(monthArr, String.valueOf(current[1])));
		
		mWheelView_day=(WheelView) findViewById(R.id.mWheelView_day);
		mWheelView_day.setViewAdapter(new ArrayWheelAdapter<String>(this, dayArr));
		mWheelView_day.setVisibleItems(9);
		mWheelView_day.setCurrentItem(getIndexOf(dayArr, String.valueOf(current[2])));
		
		// Only year and month change the number of days, so the day wheel has no listener.
		mWheelView_year.addChangingListener(this);
		mWheelView_month.addChangingListener(this);
		
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		showDay();
		
	}

	private void showDay() {
		int dayNum=getCurrentDayNum();
		int seleDayIndex=mWheelView_day.getCurrentItem();
		if (dayArr.length != dayNum) {
			dayArr = new String[dayNum];
			for (int i = 0; i < dayNum; i++) {
				dayArr[i] = String.valueOf(i + 1);
			}
			mWheelView_day.setViewAdapter(new ArrayWheelAdapter<String>(this,
					dayArr));
			// If the selected day no longer exists, the wheel moves to the last day. For example,
			// with day 31 (index 30) and a change to February 2023 (28 days), 31 > 28, so index
			// 27, day 28, is selected.
			if (seleDayIndex + 1 > dayNum) {
				mWheelView_day.setCurrentItem(dayNum - 1);
			}
		}
	}

	private int getCurrentDayNum(){
		String seleYear = yearArr[mWheelView_year.getCurrentItem()];
		String seleMonth = monthArr[mWheelView_month.getCurrentItem()];
		int dayNum = getLastDayOfMonth(Integer.parseInt(seleYear),
				Integer.parseInt(seleMonth));
		return dayNum;
	}
	
	// The arrays hold numbers as strings, so they are not in lexical order; search linearly
	public int getIndexOf(final String[] arr, final String val) {
		return Arrays.asList(arr).indexOf(val);
	}


	 /**
	  * month is 1-based and is shifted to Calendar's 0-based field. For (2024, 2) this returns 29,
	  * and for (2023, 2) it returns 28.
	  */
	 public int getLastDayOfMonth(int year, int month) { 
	  Calendar cal = Calendar.getInstance();
	  // 先设为1号，避免月份溢出
	  cal.set(Calendar.DAY_OF_MONTH, 1);
	  //设置年份
	  cal.set(Calendar.YEAR,year);
	  //设置月份
	  cal.set(Calendar.MONTH, month-1);
	  //获取某月最大天数
	  int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	  return lastDay; 
	 }


	 public void getCurrent() { 
	  Calendar calendar = Calendar.getInstance();
	  current[0]=calendar.get(Calendar.YEAR);
	  current[1] = calendar.get(Calendar.MONTH) + 1;
	  current[2]=calendar.get(Calendar.DAY_OF_MONTH);
	 }
	
	
	/**
	 * Builds an unpadded string from the wheel indexes into the three arrays. For example, year
	 * 2024, month 3 and day 5 give "2024-3-5".
	 */
	public void submit(View view){
		String seleYear = yearArr[mWheelView_year.getCurrentItem()];
		String seleMonth = monthArr[mWheelView_month.getCurrentItem()];
		String seleDay = dayArr[mWheelView_day.getCurrentItem()];
		
		Intent intent=new Intent();
		intent.putExtra(DATE, seleYear+"-"+ seleMonth+"-"+seleDay);
		setResult(RESULT_OK, intent);
		finish();
		
	}
	
}
