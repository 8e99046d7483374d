/*
 * Lists the user's bank cards and links to AddBankActivity for adding one. Each onResume calls
 * cardlist.action with the uid and the device, time and sign values. The handler parses data.list
 * into BankBean objects with fastjson and stores them in glist. BankAdapter reads glist directly,
 * so replacing the list and notifying the adapter redraws the rows.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.BankBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineBankActivity extends Activity {

	TitleBarView chinese_book_head;
	/**
	 * Backing list for BankAdapter. It is replaced by a new list on each successful parse, and it
	 * starts empty rather than null.
	 */
	ArrayList<BankBean> glist = new ArrayList<BankBean>();
	BankAdapter adapter;
	private ListView listview;
	String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_bank_activity);
		
		listview=(ListView) findViewById(R.id.chinese_listView);
		
		setupView();
	
	}
	
	/**
	 * Fetching here rather than in onCreate reloads the list whenever the screen comes back into
	 * view, including on return from AddBankActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		Banklist();
	}
	
	private void setupView(){
		chinese_book_head = (TitleBarView)findViewById(R.id.chinese_book_head);
		
		chinese_book_head.getCenterTitle().setText("我的银行卡");
		chinese_book_head.getRightBtn().setVisibility(View.GONE);
		
		chinese_book_head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The title bar's left button behaves like the system back key.
				MineBankActivity.this.onBackPressed();
			}
		});
		
		Button queding=(Button) findViewById(R.id.queding);
		queding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(MineBankActivity.this,AddBankActivity.class);
				startActivity(in);
			}
		});
	}
	
	private void Banklist(){
		// 创建请求参数对象
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		
		requestParams.put("uid",MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device",  map_all.get("device"));
		requestParams.put("time",  map_all.get("time"));
		requestParams.put("sign",  map_all.get("sign"));
		
		HttpRestClient.getHttpHuaShangha(this, "cardlist.action",
				requestParams,new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// If data or list is missing, the JSONException leaves glist as it
							// was. The adapter below is still set up or refreshed, using that
							// earlier list.
							glist = (ArrayList<BankBean>) JSON.parseArray(response.getJSONObject("data").getString("list"),BankBean.class);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The adapter is created and attached only on the first successful
						// response; later responses just notify it.
						if(adapter == null){
							adapter = new BankAdapter();
							listview.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Each row is inflated from item_select_yinhang and shows the card's name, bank and card
	 * number. getItemId uses the position as the id.
	 */
	class BankAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(MineBankActivity.this);
		private ViewHolder holder;

		@Override
		public int getCount() {
			return glist.size();
		}

		@Override
		public Object getItem(int position) {
			return glist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// New rows are inflated, and their three TextViews are cached in a ViewHolder stored
			// as the view's tag. Recycled rows get the holder back from the tag and skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_select_yinhang, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.yinhang = (TextView) convertView.findViewById(R.id.yinhang);
				holder.yinhang_id = (TextView) convertView.findViewById(R.id.yinhang_id);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(glist.get(position).getName());
			holder.yinhang.setText(glist.get(position).getBank());
			holder.yinhang_id.setText(glist.get(position).getCard());
			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView yinhang;
			TextView yinhang_id;
		}
	}
}
