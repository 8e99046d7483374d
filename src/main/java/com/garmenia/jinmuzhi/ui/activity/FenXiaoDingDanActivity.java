/*
 * Shows the user's distribution orders in a pull-to-refresh list that loads them page by page. The
 * first page is requested in onCreate; refresh resets to page 1 and empties the list, load-more
 * asks for the next page, and each successful response is appended to FenXiaoOrderlist. The
 * adapter is created on the first success around that same list, after which changes only need
 * notifyDataSetChanged.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.FenXiaoOrderBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.view.XListView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FenXiaoDingDanActivity extends Activity implements XListView.IXListViewListener{
	TitleBarView chinese_book_head;
	XListView listview;
	FenXiaoAdapter adapter;
	ArrayList<FenXiaoOrderBean> FenXiaoOrderlist = new ArrayList<FenXiaoOrderBean>();
	/**
	 * Last page requested; onLoadMore raises it before the call, so from page 1 the next request
	 * is for page 2.
	 */
	int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chinese_book);
		listview = (XListView) findViewById(R.id.chinese_listView);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		setupView();
		distributionorderlist(page+"");
	}
	private void setupView(){
		chinese_book_head = (TitleBarView) findViewById(R.id.chinese_book_head);
		chinese_book_head.getRightBtn().setVisibility(View.GONE);
		chinese_book_head.getCenterTitle().setText("分销订单");
		chinese_book_head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	@Override
	public void onRefresh() {
		page = 1;
		FenXiaoOrderlist.clear();
		// Notifying here empties the visible rows at once instead of leaving old orders on screen
		// until the first page returns.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		distributionorderlist(page+"");
	}

	@Override
	public void onLoadMore() {
		distributionorderlist(++page+"");
	}
	/**
	 * Called after both success and failure so the refresh header and load-more footer stop
	 * spinning.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime("刚刚");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	//分销订单
	private void distributionorderlist(String page){
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(FenXiaoDingDanActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("page", page);
		requestParams.put("device",map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpHuaShangha(this, "distributionorder.action", requestParams,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// fastjson parses the data.list text straight into beans; if data or list is
					// missing, the JSONException is only logged and the adapter still refreshes.
					ArrayList<FenXiaoOrderBean> glist = (ArrayList<FenXiaoOrderBean>) JSON.parseArray(response.getJSONObject("data").getString("list"),FenXiaoOrderBean.class);
					FenXiaoOrderlist.addAll(glist);
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				if(adapter==null){
					adapter = new FenXiaoAdapter(FenXiaoOrderlist, FenXiaoDingDanActivity.this);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				onLoad();
			}
			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				// The failed page is asked for again by the next load-more.
				FenXiaoDingDanActivity.this.page = Integer.parseInt(page) - 1;
				onLoad();
			}
		});
	}
}
