/*
 * Lets the user mark work days on a month calendar and submit them. onCreate wires the views and
 * listeners, then fetches the days already saved, which are added to outdatelist and highlighted.
 * Tapping a day of the shown month toggles it in outdatelist and its highlight, while tapping a
 * day from a neighbouring month only pages the calendar. The confirm button joins outdatelist into
 * one comma-separated string and posts it, returning to SplashActivity when the server answers
 * result "1".
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.SplashActivity;
import com.garmenia.jinmuzhi.utils.DateTimeUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.KCalendar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FKSeleDateActivity extends Activity{

	KCalendar calendar;
	TextView popupwindow_calendar_month;
	Button popupwindow_calendar_bt_enter;
	String date = null;
	ArrayList<String> outdatelist = new ArrayList<String>();
	ArrayList<String> indatelist = new ArrayList<String>();
	ArrayList<String> currentlist = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_calendar);
		initView();
		getShangbantime();
	}
	
	private void initView(){
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		popupwindow_calendar_bt_enter = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);
		ImageView iv_edit_back =(ImageView) findViewById(R.id.iv_edit_back);
		iv_edit_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {	
			@Override
			public void onCalendarClick(int row, int col, String dateFormat) {
				// The month is the text between the first and last '-' of the tapped date, so a
				// middle field of 03 gives 3.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-")+1, dateFormat.lastIndexOf("-")));

				// Days from a neighbouring month page the calendar instead of being selected; the
				// -11 cases cover the year wrap, e.g. shown month 1 and tapped month 12 gives 1-12
				// = -11, so it goes back.
				if(calendar.getCalendarMonth()-month==1||calendar.getCalendarMonth()-month==-11){
					calendar.lastMonth();

				}else if(month-calendar.getCalendarMonth()==1||month-calendar.getCalendarMonth()==-11){
					calendar.nextMonth();

				}else{
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
					date = dateFormat;
					// A day already in the list loses its highlight and its entry, otherwise it is
					// highlighted and appended, so repeated taps alternate.
					if(outdatelist.contains(dateFormat)){
						calendar.removeCalendarDayBgColor(dateFormat);
						outdatelist = getremovelist(outdatelist,dateFormat);
					}else{
						calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
						outdatelist.add(dateFormat);
					}

				}
			}
		});

		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			@Override
			public void onCalendarDateChanged(int year, int month) {
			}
		});
		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
		
		// Rewrites the header each time the calendar reports a new year and month, in the same
		// format as the initial text.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {

			@Override
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(year + "年"
						+ month + "月");
			}
		});
		
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});
		
		RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
		popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendar.nextMonth();
			}
		});
		
		popupwindow_calendar_bt_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each entry goes through DateTimeUtils.ymdFormatReplace and commas go only
				// between entries, so three days give a,b,c and no selection sends an empty
				// string.
				String all = "";
				int count = outdatelist.size();
				for (int i = 0; i < count; i++) {
				
					if(i == count-1){
						all += DateTimeUtils.ymdFormatReplace(outdatelist.get(i));
					}else{
						all += DateTimeUtils.ymdFormatReplace(outdatelist.get(i))+",";
					}
				}
				Log.e("all>>>>>>>>>",all);
				uploadTime(all);
			}
		});
	}
	/**
	 * Removes matching entries from the given list itself and returns that same object, so the
	 * caller's assignment still points at outdatelist.
	 */
	private ArrayList<String> getremovelist(ArrayList<String> list,String removestr){
		for (int x = 0; x < list.size(); x++) {
			if(removestr.equals(list.get(x))){
				list.remove(x);
			}
		}
		return list;
	}
	
	//获取上一次上班  服务的时间
	private void getShangbantime(){
		// The stored uid is sent as both uid and id, with profession and the device, time and sign
		// values from NetTools.getmap.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(FKSeleDateActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("id", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		Log.e("profession>>>>>>>", MyApplication.getInstance_2().getPerferceMap().get("profession"));
		requestParams.put("profession", MyApplication.getInstance_2().getPerferceMap().get("profession"));
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "nurseperiod.action", requestParams,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Only result "1" is read; each raw entry of data.list is reformatted with a
					// '-' separator into the string form that is highlighted and later compared
					// against tapped dates.
					if(response.getString("result").equals("1")){
						JSONArray list = response.getJSONObject("data").getJSONArray("list");
						int count = list.length();
						for (int i = 0; i < count; i++) {
							String dateformat = DateTimeUtils.ymdFormat(list.get(i).toString(), "-");
							outdatelist.add(dateformat);
							calendar.setCalendarDayBgColor(dateformat, R.drawable.calendar_date_focused);
						}
				
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				
			}
		});
	}
	
	
	/**
	 * Sends the joined day string as period to setworkperiod.action, with the same identity and
	 * signing fields as the fetch.
	 */
	private void uploadTime(String key){
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(FKSeleDateActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("profession", MyApplication.getInstance_2().getPerferceMap().get("profession"));
		requestParams.put("period", key);
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "setworkperiod.action", requestParams,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response》》》》》》", response.toString());
				try {
					// Success opens SplashActivity and closes this screen; any other result only
					// shows a failure toast and keeps the selection.
					if(response.getString("result").equals("1")){
						showToast("提交成功！");
						Intent intent =new Intent(FKSeleDateActivity.this,SplashActivity.class);
						startActivity(intent);
						finish();
					}else{
						showToast("提交失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}
		});
	}
	private Toast mToast;
	/**
	 * Posts to a Handler on the calling thread's looper and reuses one Toast on the application
	 * context, so a new message replaces the text of the current one instead of queuing another.
	 */
	protected void showToast(final String content) {
		new Handler().post(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast .makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}
}
