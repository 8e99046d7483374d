/*
 * Shows the signed-in user's service prices and lets them delete entries or add new ones.
 * getpricelist loads data.list from getprice.action into pricelist, which SetTimeAdapter reads for
 * every row. Swiping a row shows two menu items; the second posts that row's id to delprice.action
 * and reloads the list on success. The confirm button opens AddPriceActivity with the current list
 * under request code 1, and a returned result code 2 triggers another reload.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.FuWuPriceBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhongDianGJiaGeActivity extends Activity {

	private Toast mToast;
	private SwipeMenuListView lv_sMessageList;
	private PreferenceUtils preferences;
	/**
	 * Created on the first successful load and reused afterwards, when it is only notified of
	 * changes.
	 */
	private SetTimeAdapter adapter;
	/**
	 * Replaced by a new list on each successful load rather than cleared; the adapter reads this
	 * field directly, so it always shows the list assigned last.
	 */
	@SuppressLint("ResourceAsColor")
	ArrayList<FuWuPriceBean> pricelist = new ArrayList<FuWuPriceBean>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhongdian_gong_activity);

		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("设置服务价格");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button queding = (Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZhongDianGJiaGeActivity.this, AddPriceActivity.class);
				// The whole current list is handed to the add screen as a Serializable extra.
				intent.putExtra("list", pricelist);
				// Request code 1 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 1);
			}
		});

		lv_sMessageList = (SwipeMenuListView) findViewById(R.id.lv_sMessageList);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(ZhongDianGJiaGeActivity.this);
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// Converted through dp2px so the 90dp width scales with density; at density 2.0 it
				// is 180 px.
				openItem.setWidth(dp2px(90));
				openItem.setTitle("取消");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
				// Item order fixes the index given to onMenuItemClick: the grey "取消" item is index
				// 0 and this delete item is index 1.
				SwipeMenuItem deleteItem = new SwipeMenuItem(ZhongDianGJiaGeActivity.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		lv_sMessageList.setMenuCreator(creator);
		lv_sMessageList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 has no case, so tapping the grey item does nothing in this listener.
				switch (index) {
				case 1:
					// position indexes pricelist directly, matching the adapter, which reads the
					// same list.
					setDeleList(pricelist.get(position).getId());
					break;
				}
			}
		});
		getpricelist();
	}

	private void setDeleList(String id) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("id", id);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "delprice.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Log.e("response》》》》》》", response.toString());
				try {
					if (response.getString("result").equals("1")) {
						showToast("提交成功！");
						// The list is reloaded from the server instead of removing the row
						// locally, so it reflects the server's state after the delete.
						getpricelist();
					} else {
						showToast("提交失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Failures only reach the base handler; no toast is shown and the list is not
			// reloaded.
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
			}
		});
	}

	/**
	 * The toast is posted through a Handler bound to the calling thread's looper and reuses mToast
	 * so messages replace each other.
	 */
	protected void showToast(final String content) {
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance_2(),
							content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}

	private void getpricelist() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "getprice.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Any other result leaves the previously loaded list on screen.
							if (response.getString("result").equals("1")) {
								JSONObject data = response.getJSONObject("data");
								// fastjson parses the list string into beans; assigning the new
								// list here is what the adapter picks up on its next draw.
								pricelist = (ArrayList<FuWuPriceBean>) JSON
										.parseArray(data.getString("list"),
												FuWuPriceBean.class);
								// The adapter is attached only once; later loads just notify it
								// because it reads pricelist live.
								if (adapter == null) {
									adapter = new SetTimeAdapter();
									lv_sMessageList.setAdapter(adapter);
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

	/**
	 * Converts dp to pixels with the display density and truncates toward zero; 90dp at density
	 * 1.5 gives 135 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * Rows come straight from the activity's pricelist field, so the count is its current size.
	 */
	class SetTimeAdapter extends BaseAdapter {

		/**
		 * Holds only the holder of the row most recently bound; each row's own holder lives in its
		 * view tag.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return pricelist.size();
		}

		@Override
		public Object getItem(int position) {
			return pricelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; server ids are read from the bean instead.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled views already carry their holder in the tag, so views are only inflated and
			// looked up for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ZhongDianGJiaGeActivity.this)
						.inflate(R.layout.item_fuwu_price, null);
				holder.times = (TextView) convertView.findViewById(R.id.times);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A bean with times 3 and price 200 shows "3次服务" and "200元".
			holder.times.setText(pricelist.get(position).getTimes() + "次服务");
			holder.price.setText(pricelist.get(position).getPrice() + "元");
			return convertView;
		}
	}

	class ViewHolder {
		TextView times;
		TextView price;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 2 from the add screen reloads; other results, including the
		// default cancel from a back press, leave the list as it is.
		if (requestCode == 1 && resultCode == 2) {
			getpricelist();
		}
	}
}
