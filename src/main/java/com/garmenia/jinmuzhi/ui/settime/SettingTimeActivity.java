/*
 * Lets the user pick work periods for one date and send them to a server. onCreate loads today's
 * periods with getShangbantime, which replaces TimeList with the server list plus a leading
 * all-day row. SetTimeAdapter draws TimeList in the grid, and the item listener toggles each row's
 * busy flag. Picking another date through SeleZhongDateActivity clears the grid and reloads it.
 * The confirm button collects the periods of rows marked "1", skipping row 0, and setdateList
 * posts them for Publicdata, closing the screen on success.
 */
package com.garmenia.jinmuzhi.ui.settime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.TimeDuanBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.DateTimeUtils;
import com.garmenia.jinmuzhi.utils.Utils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingTimeActivity extends Activity {

	private GridView grid_time;
	private SetTimeAdapter adapter;

	private TextView tv_date;
	private static final int REQUEST_CODE_SELE_TIME = 11;

	/**
	 * Grid rows in display order; once loaded, index 0 is the local all-day row and the rest come
	 * from the server. The adapter and the listeners read this field on every call, so replacing
	 * the list object is enough for them to see new data.
	 */
	private ArrayList<TimeDuanBean> TimeList = new ArrayList<TimeDuanBean>();

	private ArrayList<String> allList = new ArrayList<String>();

	/**
	 * Selected date, as yyyy-MM-dd from onCreate or as DateTimeUtils.strToDatedd produces it after
	 * a pick; every request passes it through ymdFormatReplace first.
	 */
	String Publicdata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_notime);
		initView();
		initData();

		// Today's date seeds the screen; this runs after initView and initData so tv_date and the
		// adapter already exist.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Publicdata = sdf.format(new Date());
		tv_date.setText(Publicdata);
		getShangbantime(DateTimeUtils.ymdFormatReplace(Publicdata));
	}

	private void initView() {
		findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		grid_time = (GridView) findViewById(R.id.grid_time);
		tv_date = (TextView) findViewById(R.id.tv_date);
		Button queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TimeList.isEmpty()) {
					showToast("提交失败！");
					return;
				}
				// Rows marked "1" are joined with a trailing comma after each: if only rows 2 and
				// 4 are marked, the result is period2 + "," + period4 + ",". When nothing is
				// marked, an empty string is still sent.
				String allstring = "";
				int count = TimeList.size();
				for (int i = 0; i < count; i++) {
					// Row 0 is the all-day row added locally, so its label is never submitted.
					if(i==0){
						continue;
					}
					if (TimeList.get(i).getBusy().equals("1")) {
						allstring = allstring + TimeList.get(i).getPeriod()
								+ ",";
					}
				}

				Log.e("allstring>>><><><><", allstring);

				setdateList(
						DateTimeUtils.ymdFormatReplace(Publicdata),
						allstring);
			}
		});
	}

	private void initData() {
		adapter = new SetTimeAdapter();
		grid_time.setAdapter(adapter);
		grid_time.setOnItemClickListener(mOnItemClickListener);
	}

	/* 选择日期 */
	public void onDateClick(View view) {
		Intent intent = new Intent(this, SeleZhongDateActivity.class);
		startActivityForResult(intent, REQUEST_CODE_SELE_TIME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_SELE_TIME:
			if (resultCode == RESULT_OK) {
				String date = data.getStringExtra(SeleZhongDateActivity.DATE);
				tv_date.setText(date);

				// The picked string is parsed and reformatted through DateTimeUtils before it is
				// stored, while tv_date shows the raw text.
				Publicdata = DateTimeUtils.strToDatedd(DateTimeUtils
						.strToDateLongdd(date));
				// The periods shown belong to the old date until the new date's load fills them.
				TimeList.clear();
				adapter.notifyDataSetChanged();

				Log.e("zro》》》》》》", Publicdata);
				getShangbantime(DateTimeUtils.ymdFormatReplace(Publicdata));
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getShangbantime(String date) {
		RequestParams requestParams = new RequestParams();
		// Device, time and sign come from NetTools.getmap and go with both requests on this
		// screen; the stored uid is sent as both uid and id.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put(
				"uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid"));
		requestParams.put(
				"id",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid"));// 存字符串键值对
		requestParams.put("profession", MyApplication
				.getInstance_2().getPerferceMap().get("profession"));// 存字符串键值对
		requestParams.put("date", date);// 存字符串键值对
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(SettingTimeActivity.this,
				"nurseperiod.action", requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Only result "1" fills TimeList. Any other result leaves it empty, and
							// submit is then refused.
							if (response.getString("result").equals("1")) {
								JSONObject data = response
										.getJSONObject("data");
								// The parsed list replaces TimeList instead of being merged into
								// it, so periods from an earlier date never remain.
								TimeList = (ArrayList<TimeDuanBean>) JSON
										.parseArray(data.getString("list"),
												TimeDuanBean.class);
								
								// A synthetic all-day row with busy "0" is put at index 0; the
								// grid styles and handles that position differently from the
								// others.
								TimeDuanBean bean = new TimeDuanBean();
								bean.setBusy("0");
								bean.setPeriod("全天");
								TimeList.add(0, bean);// 添加
								
								// initData sets the adapter before any request starts, so normally
								// only notifyDataSetChanged runs here.
								if (adapter == null) {
									adapter = new SetTimeAdapter();
									grid_time.setAdapter(adapter);
								} else {
									adapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setdateList(String date, String period) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put(
				"uid",
				MyApplication.getInstance_2().getPerferceMap()
						.get("uid"));
		requestParams.put("profession", MyApplication
				.getInstance_2().getPerferceMap().get("profession"));// 存字符串键值对
		requestParams.put("date", date);// 存字符串键值对
		requestParams.put("period", period);// 存字符串键值对
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(SettingTimeActivity.this,
				"setworkperiod.action", requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response》》》》》》", response.toString());
						try {
							// Only result "1" counts as success and closes the screen; any other
							// result keeps it open so the user can submit again.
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

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
					}
				});
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			ImageView markView = (ImageView) v.findViewById(R.id.img_mark_o);
			// Tapping row 0 sets every row, itself included, to "1" when it was "0", and sets
			// every row to "0" otherwise.
			if (position == 0) {
				if (TimeList.get(position).getBusy().equals("0")) {
					for (int i = 0; i < TimeList.size(); i++) {
						TimeList.get(i).setBusy("1");
					}
				} else {
					for (int i = 0; i < TimeList.size(); i++) {
						TimeList.get(i).setBusy("0");
					}
				}

			} else {
				// The choice reads whether the row's mark is visible, which getView derives from
				// busy. Clearing any row also clears row 0, so all-day stops showing as chosen;
				// marking rows one by one never sets row 0.
				if (markView.isShown()) {
					TimeList.get(position).setBusy("0");
					TimeList.get(0).setBusy("0");
				} else {
					TimeList.get(position).setBusy("1");
				}
			}

			
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Draws one cell per TimeList entry, reading the activity's field on each call.
	 */
	class SetTimeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		public SetTimeAdapter() {
			this.inflater = LayoutInflater.from(SettingTimeActivity.this);
		}

		@Override
		public int getCount() {
			return TimeList.size();
		}

		@Override
		public Object getItem(int position) {
			return TimeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// New cells are inflated once and their views kept in a ViewHolder on the tag;
				// recycled cells reuse that holder.
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_set_time, null);
				holder.layout_set_time = (FrameLayout) convertView
						.findViewById(R.id.layout_set_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_content.setHeight(Utils.pix(SettingTimeActivity.this, 60));
				holder.img_mark_o = (ImageView) convertView
						.findViewById(R.id.img_mark_o);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is set in both branches because a recycled cell may last have shown
			// the other kind of row.
			if (position == 0) {
				holder.layout_set_time.setBackgroundColor(Color
						.parseColor("#FEF3E3"));
			} else {
				holder.layout_set_time.setBackgroundResource(R.drawable.r1_cell_bg);
			}
			holder.tv_content.setText(TimeList.get(position).getPeriod());
			// Only busy "1" shows the mark; any other value hides it.
			if (TimeList.get(position).getBusy().equals("1")) {
				holder.img_mark_o.setVisibility(View.VISIBLE);
			} else {
				holder.img_mark_o.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	class ViewHolder {
		FrameLayout layout_set_time;
		TextView tv_content;
		ImageView img_mark_o;
	}

	/*
	 * 提示
	 */
	private Toast mToast;

	protected void showToast(final String content) {
		 // The toast is posted through a Handler on the calling thread's looper. One Toast, built
		 // on the application context, is reused, so a new message replaces the text of the last
		 // one.
		 new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(
							MyApplication.getInstance_2(), content,
							Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}
	
	
}
