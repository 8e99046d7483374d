/*
 * Lets the user choose "goodat" entries for the profession passed in the launching intent. The
 * entries come from the server as one comma-separated string, are split into `valueArr` and shown
 * in a grid. Each tap toggles a position in `markList`, and the adapter reads that list to show a
 * mark on each cell. `submit` returns the chosen labels, joined by commas, as extra "shanchang"
 * with result code 2. The grid gets its adapter and click listener only after a successful
 * response.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.Utils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeleShanChangActivity extends Activity {
	private GridView grid_time;
	/**
	 * Null until the server responds; `SetTimeAdapter` is created only after this is filled.
	 */
	private String[] valueArr;
	/**
	 * Positions into `valueArr`, in the order they were tapped.
	 */
	private ArrayList<Integer> markList = new ArrayList<Integer>();
	private SetTimeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_time);

		initView();
		getgoodatlist(getIntent().getStringExtra("profession"));
	}
	
	/**
	 * Takes a View so it fits the android:onClick method form.
	 */
	public void goBack(View view) {
		finish();
	}

	private void initView() {
		grid_time = (GridView) findViewById(R.id.grid_time);
	}

	/**
	 * Joins labels in tap order: positions [2, 0] over {a, b, c} give "c,a". With nothing marked,
	 * no result is set and the caller gets the default result code.
	 */
	public void submit(View view) {
		String shanchang = "";
		if (markList.size() > 0) {
			for (int i = 0; i < markList.size() - 1; i++) {
				shanchang = shanchang + valueArr[markList.get(i)] + ",";
			}
			shanchang += valueArr[markList.get(markList.size()-1)];
		}
		Log.i("tagjji", shanchang);
		if (!TextUtils.isEmpty(shanchang)) {
			Intent it = new Intent();
			it.putExtra("shanchang", shanchang);
			setResult(2, it);
		}
		this.finish();
	}

	/**
	 * Sends a GET to "goodat.action". On result "1", it splits data.goodat on commas, resets
	 * `markList` and attaches a fresh adapter and click listener. Other results leave the grid
	 * empty; a JSONException is only printed.
	 */
	private void getgoodatlist(String type) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(SeleShanChangActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("profession", type);
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(SeleShanChangActivity.this, "goodat.action", requestParams, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if (response.getString("result").equals("1")) {
						JSONObject data = response.getJSONObject("data");
						String goodat = data.getString("goodat");

						valueArr = goodat.split(",");
						markList = new ArrayList<Integer>();
						
						adapter = new SetTimeAdapter();
						grid_time.setAdapter(adapter);
						grid_time.setOnItemClickListener(mOnItemClickListener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Decides by whether the tapped cell's mark is showing. `getView` sets that from
			// `markList`, so a visible mark means the position is listed and is removed, otherwise
			// it is added.
			ImageView markView = (ImageView) v.findViewById(R.id.img_mark_o);
			if (markView.isShown()) {
				for (int i = 0; i < markList.size(); i++) {
					if (position == markList.get(i)) {
						markList.remove(i);
					}
				}
			} else {
				markList.add(position);
			}
			// Redraws every cell so the marks follow the updated `markList`.
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Each cell shows `valueArr[position]` and a mark image that is visible only when `markList`
	 * holds that position.
	 */
	class SetTimeAdapter extends BaseAdapter {
		private ViewHolder holder;
		private LayoutInflater inflater;
		public SetTimeAdapter() {
			inflater = LayoutInflater.from(SeleShanChangActivity.this);
		}

		@Override
		public int getCount() {
			return valueArr.length;
		}

		@Override
		public Object getItem(int position) {
			return valueArr[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_set_time, null);
				holder.layout_set_time = (FrameLayout) convertView.findViewById(R.id.layout_set_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				// Sets the text height with `Utils.pix` from the value 60.
				holder.tv_content.setHeight(Utils.pix(SeleShanChangActivity.this, 60));
				holder.img_mark_o = (ImageView) convertView.findViewById(R.id.img_mark_o);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(valueArr[position]);
			// Hidden first because a recycled cell may still show the mark from its previous
			// position.
			holder.img_mark_o.setVisibility(View.GONE);
			for (int i = 0; i < markList.size(); i++) {
				if (position == markList.get(i)) {
					holder.img_mark_o.setVisibility(View.VISIBLE);
					break;
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		FrameLayout layout_set_time;
		TextView tv_content;
		ImageView img_mark_o;
	}
}
