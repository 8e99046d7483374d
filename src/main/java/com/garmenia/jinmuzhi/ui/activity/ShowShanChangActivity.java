/*
 * Fetches the user's profile from searchvcard.action and shows each comma-separated goodat value
 * as a cell in grid_time. The markList of positions decides which cells show the img_mark_o icon.
 * submit joins the marked values back into a comma-separated string and returns it with result 2.
 * initView hides the gouxuan label and the queding button.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.Utils;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowShanChangActivity extends Activity {
	/**
	 * Cell texts in grid order; the entries in markList are indexes into this array.
	 */
	private String[] valueArr;
	private GridView grid_time;
	private SetTimeAdapter adapter;
	/**
	 * Marked positions in the order they were added. It is recreated empty on each load, so no
	 * cell starts marked.
	 */
	private ArrayList<Integer> markList;
	private BaoMuUser baomuuser;
	private String[] MyvalueArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_time);
		initView();
		// The grid has no adapter until the profile answers with result "1" and a non-empty
		// goodat.
		getGerenZiliao();
	}

	public void goBack(View view) {
		finish();
	}

	private void initView() {
		grid_time = (GridView) findViewById(R.id.grid_time);
		TextView tv_queding=(TextView)findViewById(R.id.gouxuan);
		tv_queding.setVisibility(View.INVISIBLE);
		Button queDing = (Button) findViewById(R.id.queding);
		queDing.setVisibility(View.GONE);
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			ImageView markView = (ImageView) v.findViewById(R.id.img_mark_o);
			if (markView.isShown()) {
				for (int i = 0; i < markList.size(); i++){
					if (position==markList.get(i)) {
						markList.remove(i);
					}
				}
			} else {
					markList.add(position);
			}
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * 确定
	 */
	public void submit(View view) {
		// Joins the marked values in markList order, not grid order. For example, valueArr
		// ["a","b","c"] with markList [2,0] gives "c,a", with no comma after the last value. With
		// nothing marked the string stays empty, no result is set and the activity just finishes.
		String shanchang="";
		if(markList.size()>0){
			for(int i=0;i<markList.size()-1;i++){
				shanchang=shanchang + valueArr[markList.get(i)]+",";
			}
			shanchang=shanchang + valueArr[markList.get(markList.size()-1)];
		}
		Log.i("tagjji", shanchang);
		if (!TextUtils.isEmpty(shanchang)) {
			Intent intent = new Intent();
			intent.putExtra("shanchang",shanchang);
			setResult(2, intent);
		}
		finish();
	}
	/**
	 * 擅长列表请求
	 * @param type
     */
	private void getgoodatlist(String type) {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all= NetTools.getmap(ShowShanChangActivity.this);
		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("profession",type);
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time",map_all.get("time"));
		requestParams.put("sign",map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this, "goodat.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if (response.getString("result").equals("1")){
						String goodat=response.getJSONObject("data").getString("goodat");
						valueArr = goodat.split(",");
							markList = new ArrayList<Integer>();
						adapter = new SetTimeAdapter();
						grid_time.setAdapter(adapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
	/**
	 * Sends the same signed request as the other profile loads: uid, token, device, time and sign.
	 * A result other than "1", an empty goodat or a JSONException leaves the grid as it was.
	 */
	private void getGerenZiliao() {
		RequestParams requestParams = new RequestParams();
		Map<String,String> map_all= NetTools.getmap(ShowShanChangActivity.this);
		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time",map_all.get("time"));
		requestParams.put("sign",map_all.get("sign"));
		HttpRestClient.getHttpShortCard(this, "searchvcard.action", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if (response.getString("result").equals("1")){
						baomuuser = JSON.parseObject(response.getString("data"), BaoMuUser.class);
						String shanchang=baomuuser.getGoodat();
						if(!TextUtils.isEmpty(shanchang)){
							// split(",") drops trailing empty strings, so "a,b," yields two cells.
							valueArr = shanchang.split(",");
							markList = new ArrayList<Integer>();
							adapter = new SetTimeAdapter();
							grid_time.setAdapter(adapter);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	class SetTimeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;

		public SetTimeAdapter() {
			inflater = LayoutInflater.from(ShowShanChangActivity.this);
		}

		@Override
		public int getCount() {
			// valueArr is assigned before any adapter is created, so it is set by the time the
			// grid asks for the count.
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
				// The holder is kept in the view's tag, so recycled views skip the findViewById
				// lookups. The cell height, from Utils.pix(..., 60), is set once at inflation.
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_set_time, null);
				holder.layout_set_time = (FrameLayout) convertView
						.findViewById(R.id.layout_set_time);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_content.setHeight(Utils.pix(
						ShowShanChangActivity.this, 60));
				holder.img_mark_o = (ImageView) convertView
						.findViewById(R.id.img_mark_o);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(valueArr[position]);
			// The mark is hidden first because a recycled view may still show the mark of the cell
			// it held before. The loop shows it again only if position is in markList.
			holder.img_mark_o.setVisibility(View.GONE);
			for (int i = 0; i < markList.size(); i++) {
				if (position==markList.get(i)) {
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
