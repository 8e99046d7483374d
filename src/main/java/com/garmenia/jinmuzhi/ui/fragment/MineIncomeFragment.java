/*
 * Shows the user's income screen: six money totals plus one row per order. On view creation it
 * looks up the views and sends "income.action" with the user's uid and the device, time and sign
 * values from NetTools.getmap. When the response's result is "1", it fills the totals and appends
 * an inflated row per order into layout_pack_sele_xx. Tapping that container opens
 * FenXiaoDingDanActivity.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.FenXiaoOrderBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.activity.FenXiaoDingDanActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MineIncomeFragment extends Fragment implements View.OnClickListener {
	LayoutInflater inflater;
	LinearLayout layout_pack_sele_xx;
	private TextView sevring_tv, jiesuan_tv, jinri_tv, dangyue_tv,
			allshouru_tv, leijijiesuan_tv;
	private List<OrderItem> orderItemList;
	private PullToRefreshListView lvMyOrder;
	private boolean isRefreshing = true;
	private boolean isFirstRefresh = true;
	private ProgressDialog progDialog;
	private SharedPreferences sp;
	/**
	 * Holds the orders from the latest successful response, and each parse replaces it rather than
	 * adding to it.
	 */
	ArrayList<FenXiaoOrderBean> FenXiaoOrderlist = new ArrayList<FenXiaoOrderBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_income_fragment, container,
				false);
		// The inflater is kept so the response callback, which runs outside this method, can
		// inflate order rows.
		this.inflater = inflater;
		Log.i("taf", "onCreateView");
		// init must run before initdata because the response handler writes into the views that
		// init looks up.
		init(view);
		initdata();
		return view;
	}

	private void init(View view) {
		layout_pack_sele_xx = (LinearLayout) view
				.findViewById(R.id.layout_pack_sele_xx);
		layout_pack_sele_xx.setOnClickListener(this);
		sevring_tv = (TextView) view.findViewById(R.id.sevring_tv);
		jiesuan_tv = (TextView) view.findViewById(R.id.jiesuan_tv);
		jinri_tv = (TextView) view.findViewById(R.id.jinri_tv);
		dangyue_tv = (TextView) view.findViewById(R.id.dangyue_tv);
		allshouru_tv = (TextView) view.findViewById(R.id.allshouru_tv);
		leijijiesuan_tv = (TextView) view.findViewById(R.id.leijijiesuan_tv);
		TitleBarView header = (TitleBarView) view.findViewById(R.id.header);
		header.getCenterTitle().setText("收入");
		header.getLeftBtn().setVisibility(View.GONE);
		LinearLayout leijie_jiesuan = (LinearLayout) view
				.findViewById(R.id.leijie_jiesuan);
		leijie_jiesuan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_pack_sele_xx:
			Intent intent = new Intent(getActivity(),
					FenXiaoDingDanActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * One dialog instance is reused across calls; the back key cancels it but a touch outside it
	 * does not.
	 */
	private void showProgressDialog() {
		if (progDialog == null)
			progDialog = new ProgressDialog(getActivity());
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("请稍后...");
		progDialog.setCanceledOnTouchOutside(false);
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// The null check allows dismissal before any show, when no dialog has been created yet.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	private void initdata() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(getActivity());
		// The uid comes from the application's stored preferences, while device, time and sign are
		// copied from a single getmap call so they stay consistent.
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(getActivity(), "income.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Log.e("response》》》》》》", response.toString());
						try {
							String result = response.getString("result");
							// Only a result of "1" updates the screen; any other value leaves the
							// views as the layout inflated them.
							if (result.equals("1")) {
								JSONObject data = response
										.getJSONObject("data");
								// The totals sit in two places: serving and cleared on data, and
								// today, month, total and a second cleared on data.sales.
								JSONObject sales = data.getJSONObject("sales");
								String cleared = data.getString("cleared");
								String serving = data.getString("serving");
								String leijicleared = sales
										.getString("cleared");
								String total = sales.getString("total");
								String month = sales.getString("month");
								String today = sales.getString("today");

								// org.json's getString returns numbers as text, so a serving of
								// 12.5 shows as "￥12.5".
								sevring_tv.setText("￥" + serving);
								jiesuan_tv.setText("￥" + cleared);
								jinri_tv.setText("￥" + today);
								dangyue_tv.setText("￥" + month);
								allshouru_tv.setText("￥" + total);
								leijijiesuan_tv.setText("￥" + leijicleared);

								// fastjson turns the "order" field, a JSON array held as a string,
								// into one FenXiaoOrderBean per element.
								FenXiaoOrderlist = (ArrayList<FenXiaoOrderBean>) JSON
										.parseArray(
												data.getString("order"),
												FenXiaoOrderBean.class);

								// Rows are appended after any children the container already
								// holds, so three orders add three rows below its existing
								// content.
								for (int i = 0; i < FenXiaoOrderlist.size(); i++) {
									View tempView = inflater.inflate(
											R.layout.item_pack_sele_xx, null);

									TextView tv_name = (TextView) tempView
											.findViewById(R.id.tv_name);
									TextView tv_time_day = (TextView) tempView
											.findViewById(R.id.tv_time_day);
									TextView tv_money = (TextView) tempView
											.findViewById(R.id.tv_money);
									tv_name.setText("订单编号:"
											+ FenXiaoOrderlist.get(i)
													.getOrderno());
									tv_time_day.setText(FenXiaoOrderlist.get(i)
											.getMerchandise());
									// The price is shown as the bean returns it with "元" appended,
									// so 30 shows as "30元".
									tv_money.setText(FenXiaoOrderlist.get(i)
											.getPrice() + "元");

									layout_pack_sele_xx.addView(tempView);

								}
							}
						} catch (JSONException e) {
							// All six totals are read before any setText, so a missing or mistyped
							// total throws here and leaves every total unchanged. A bad "order"
							// field throws after the totals are already shown.
							e.printStackTrace();
							// The application context is used, so the toast does not depend on
							// this fragment still being attached.
							Toast.makeText(MyApplication.getInstance_2(), "加载失败",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						// Failure only defers to the base handler, and nothing on the screen
						// changes.
						super.onFailure(e, errorResponse);
					}
				});

	}
}
