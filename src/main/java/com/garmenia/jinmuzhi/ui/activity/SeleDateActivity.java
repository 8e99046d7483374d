/*
 * Shows a month calendar where the user marks working dates and uploads them. At start,
 * `getShangbantime` fetches dates already on the server, highlights them and adds them to
 * `outdatelist`. Tapping a day in the shown month toggles it in that same list; tapping a day from
 * a neighbouring month turns the page instead. The confirm button joins the list into one
 * comma-separated string and posts it through `uploadTime`, which closes the screen on success.
 * Because `outdatelist` is shared by the load callback, the click listener and the confirm button,
 * loaded and clicked dates are sent together.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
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
import com.garmenia.jinmuzhi.utils.DateTimeUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.KCalendar;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeleDateActivity extends Activity {
	KCalendar calendar;
	TextView popupwindow_calendar_month;
	Button popupwindow_calendar_bt_enter;
	/**
	 * Set to the last day clicked inside the shown month.
	 */
	String date = null;
	/**
	 * Dates in the dash-separated form the calendar passes to click callbacks, kept in insertion
	 * order; these are what the confirm button uploads.
	 */
	ArrayList<String> outdatelist = new ArrayList<>();
	ArrayList<String> indatelist = new ArrayList<>();
	ArrayList<String> currentlist = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow_calendar);
		initView();
		// Runs after `initView` because its response callback paints days on `calendar`, which
		// must already be bound.
		getShangbantime();
	}

	private void initView() {
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		popupwindow_calendar_bt_enter = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);
		ImageView iv_edit_back = (ImageView) findViewById(R.id.iv_edit_back);
		iv_edit_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		/* 监听选择的日期，点击相邻月份的日期时翻页 */
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {

			public void onCalendarClick(int row, int col, String dateFormat) {
				// Takes the text between the first and last dash as the month, so a middle field
				// of "03" gives 3.
				int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
				// A day from the previous month: the gap is 1, or -11 when January is shown and a
				// December day is tapped (1 - 12).
				if (calendar.getCalendarMonth() - month == 1 || calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();
				} else if (month - calendar.getCalendarMonth() == 1 || month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();
				} else {
					calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
					date = dateFormat;// 最后返回给全局 date
					// Toggles the day: if it is already listed, its highlight is cleared and it is
					// removed; otherwise it is highlighted and appended.
					if (outdatelist.contains(dateFormat)) {
						calendar.removeCalendarDayBgColor(dateFormat);
						outdatelist = getremovelist(outdatelist, dateFormat);
					} else {
						calendar.setCalendarDayBgColor(dateFormat, R.drawable.calendar_date_focused);
						outdatelist.add(dateFormat);
					}
				}

			}
		});

		/* 监听当前月份 */
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
			}
		});

		/* 初始化标题 */
		popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
		// Title starts as year, 年, month, 月 for the month the calendar opens on.
		popupwindow_calendar_month
				.setText(new StringBuilder().append(calendar.getCalendarYear()).append("年").append(calendar.getCalendarMonth()).append("月").toString());

		// Rewrites the title with the same pattern whenever the shown month changes, including
		// page turns from taps on neighbouring-month days.
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				popupwindow_calendar_month.setText(new StringBuilder().append(year).append("年").append(month).append("月").toString());
			}
		});

		/* 上月监听按钮 */
		RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
		popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				calendar.lastMonth();
			}
		});

		/* 下月监听按钮 */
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

				// Joins dates with commas and no trailing comma, so three dates give "a,b,c"; an
				// empty list gives "", which is still uploaded.
				String all = "";
				int count = outdatelist.size();
				for (int i = 0; i < count; i++) {
					if (i == count - 1) {
						all = all + DateTimeUtils.ymdFormatReplace(outdatelist.get(i));
					} else {
						all = all + DateTimeUtils.ymdFormatReplace(outdatelist.get(i)) + ",";
					}
				}
				Log.e("all>>>>>>>>>", all);
				uploadTime(all);
			}
		});

	}

	/**
	 * Removes entries equal to `removestr` from `list` in place and returns that same list object.
	 */
	private ArrayList<String> getremovelist(ArrayList<String> list, String removestr) {
		for (int x = 0; x < list.size(); x++) {
			if (removestr.equals(list.get(x))) {
				list.remove(x);
			}
		}
		return list;
	}

	/**
	 * Posts to "nurseperiod.action" with the stored uid (sent as both uid and id), profession, and
	 * the device, time and sign values from `NetTools.getmap`. On result "1", each item of
	 * data.list is converted with `ymdFormat(da, "-")`, appended to `outdatelist` and highlighted.
	 * Any other result leaves the calendar unmarked; a JSONException is only printed.
	 */
	private void getShangbantime() {
		final RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("id", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		Log.e("profession>>>>>>>", MyApplication.getInstance_2().getPerferceMap().get("profession"));
		requestParams.put("profession", MyApplication.getInstance_2().getPerferceMap().get("profession"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(SeleDateActivity.this, "nurseperiod.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if (response.getString("result").equals("1")) {
						JSONObject jobj = response.getJSONObject("data");
						JSONArray jsarr = jobj.getJSONArray("list");
						int count = jsarr.length();
						for (int i = 0; i < count; i++) {
							String da = jsarr.get(i).toString();

							String dateformat = DateTimeUtils.ymdFormat(da, "-");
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

	/* 上传选中的上班日期 */
	private void uploadTime(String key) {
		final RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(SeleDateActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("profession", MyApplication.getInstance_2().getPerferceMap().get("profession"));
		// `period` carries the comma-joined date string built by the confirm button.
		requestParams.put("period", key);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(SeleDateActivity.this, "setworkperiod.action", requestParams, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response》》》》》》", response.toString());
				try {
					// Result "1" shows a success toast and closes the screen; any other result
					// shows a failure toast and keeps the screen open for another try.
					if (response.getString("result").equals("1")) {
						showToast("提交成功！");
						finish();
					} else {
						showToast("提交失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Only defers to the base handler, so a failed request shows no message.
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}

		});
	}

	/**
	 * One Toast is reused so a new message replaces the text of the last one instead of queueing
	 * behind it.
	 */
	private Toast mToast;

	protected void showToast(final String content) {
		// A Handler created here attaches to the calling thread's looper; the toast is shown when
		// that looper runs the posted task.
		Handler hand = new Handler();
		hand.post(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					// Built on the application context, so the toast does not depend on this
					// activity, which `finish()` may already be closing.
					mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});

	}
}
