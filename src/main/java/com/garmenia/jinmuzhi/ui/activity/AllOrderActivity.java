/*
 * Shows a caregiver's orders of type "all" in a pull-to-refresh list and lets the user act on each
 * order. Orderlist fetches the orders and swaps them into the orderItemList field, which
 * MyOrderAdapter reads directly, so notifyDataSetChanged is enough to redraw. A row click opens
 * OrderDetail. The service button confirms in a dialog, posts a deduction and then reloads the
 * list. The navigation button stores the row's order in seleBaoMuOrderBean and then asks for a
 * location fix; the first fix opens TheMapActivity, and handler message 1112 ends the wait after
 * 10 seconds.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.bean.BaoMuOrderBean;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.map.NearBy;
import com.garmenia.jinmuzhi.ui.map.TheMapActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderActivity extends Activity implements OnClickListener,OnRefreshListener2<ListView>{
	private PullToRefreshListView lvMyOrder;
	private List<BaoMuOrderBean> orderItemList;
	private MyOrderAdapter adapter;
	private SharedPreferences sp;
	private boolean isRefreshing = true;
	private boolean isFirstRefresh =true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_inner);
		// The "fk" extra only makes the back bar visible; when absent it keeps the layout's own
		// visibility, though its finish listener is attached either way.
		boolean fk = getIntent().getBooleanExtra("fk", false);
		LinearLayout layout_back = (LinearLayout) findViewById(R.id.layout_back);
		if(fk){
			layout_back.setVisibility(View.VISIBLE);
		}
		layout_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
		getData();
	}
	
	
	private void init() {
		// The header labels are set once here, so the last-updated text shows the time this screen
		// was created, not the time of the last refresh.
		lvMyOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvMyOrder.setMode(Mode.PULL_FROM_START);
		lvMyOrder.getLoadingLayoutProxy().setPullLabel("下拉刷新");
		lvMyOrder.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));//最后更新时间
		lvMyOrder.getLoadingLayoutProxy().setReleaseLabel("松开刷新");//设置释放刷新信息
		lvMyOrder.getLoadingLayoutProxy().setRefreshingLabel("正在加载");//设置刷新信息	
		
		// getLoadingLayoutProxy(false, true) addresses only the end (pull-up) header, while the
		// calls above address the start header.
		lvMyOrder.getLoadingLayoutProxy(false,true).setPullLabel("上拉加载");//上拉加载
		lvMyOrder.getLoadingLayoutProxy(false,true).setRefreshingLabel("正在载入");
		lvMyOrder.getLoadingLayoutProxy(false,true).setReleaseLabel("松开载入");
		
		lvMyOrder.setOnRefreshListener(this);
		
		// The list must exist before setAdapter, because the adapter's getCount reads
		// orderItemList.size() as soon as it is attached.
		orderItemList = new ArrayList<BaoMuOrderBean>();
		adapter = new MyOrderAdapter(AllOrderActivity.this);
		
		lvMyOrder.setAdapter(adapter);
		
		sp = getSharedPreferences("softConfig", Context.MODE_PRIVATE);
		
		
		
	}

	private void getData() {
		
		Orderlist();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Old rows are cleared and redrawn before the new request, so if that request fails the
		// list stays empty instead of showing stale orders.
		isRefreshing = true;
		orderItemList.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefreshing = false;
		lvMyOrder.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		// The clicked view's content description must hold the row position as decimal text; for
		// example "3" selects the fourth order in orderItemList.
		BaoMuOrderBean  orderItem = orderItemList.get(Integer.parseInt(v.getContentDescription().toString().trim()));
		switch (v.getId()) {
			case R.id.layout:
				Intent intent = new Intent(AllOrderActivity.this,OrderDetail.class);
				intent.putExtra("orderid", orderItem.getOrderno());
				startActivity(intent);
				break;
	
			default:
				break;
		}
	}
	
	
	
	private void showProgressDialog() {
		// One dialog is created lazily and reused; the back key can cancel it, but a touch outside
		// cannot.
		if(progDialog == null){
			progDialog = new ProgressDialog(this);
		}
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	    progDialog.setIndeterminate(false);
	    progDialog.setCancelable(true);
	    progDialog.setMessage("请稍后...");
	    progDialog.setCanceledOnTouchOutside(false);
	    progDialog.show();
	}
	private void dissmissProgressDialog() {
		if(progDialog != null){
			progDialog.dismiss();
		}
	}

	private void Orderlist() {
		
		RequestParams requestParams = new RequestParams();
		// NetTools.getmap supplies the device, time and sign values that every request here sends
		// along with the uid from the application's preference map.
		Map<String, String> map_all = NetTools.getmap(AllOrderActivity.this);
		requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		requestParams.put("type", "all");
		HttpRestClient.getHttpShortCard(AllOrderActivity.this, "nurseorder.action", requestParams, new JsonHttpResponseHandler(){
			 @Override
			 public void onSuccess(JSONObject response) {
				 super.onSuccess(response);
				 Log.e("response》》》》》》", response.toString());
				 try {
					// Only result "1" replaces the list; any other result keeps the current
					// contents, which after a pull-down is an empty list.
					if(response.getString("result").equals("1")){
						JSONObject data = response.getJSONObject("data");
						orderItemList = JSON.parseArray(data.getString("list"),BaoMuOrderBean.class);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 
				 // The else branch rebuilds and reattaches the adapter if the field is null; in
				 // the normal case the existing adapter just rereads the new list.
				 if(adapter != null){
						adapter.notifyDataSetChanged();
					}else {
						adapter = new MyOrderAdapter(AllOrderActivity.this);
						lvMyOrder.setAdapter(adapter);
					}
					// The spinner is stopped only if a pull is in progress, since the first load
					// from onCreate starts without one.
					if(lvMyOrder.isRefreshing()){
						lvMyOrder.onRefreshComplete();
					}
					isFirstRefresh = false;
			 }
			 @Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				if(lvMyOrder.isRefreshing()){
					lvMyOrder.onRefreshComplete();
				}
				showToast("加载失败");
			}
		});
	
		
	}
	
	 class MyOrderAdapter extends BaseAdapter {
		private Context context;
		 
		 
		public MyOrderAdapter (Context context){
			this.context = context;
		}
	
		@Override
		public int getCount() {
			return orderItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder kept in the view's tag, so the findViewById
			// calls run only when a row is first inflated.
			ViewHolder holder = null;
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_order_baomu, parent, false);
				holder =  new ViewHolder();
				holder.data_time = (TextView) convertView.findViewById(R.id.data_time);
				holder.order_id = (TextView)convertView.findViewById(R.id.order_id);
				holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
		
				holder.lianxi_phone = (TextView) convertView.findViewById(R.id.lianxi_phone);
				holder.btn_daohang = (Button) convertView.findViewById(R.id.btn_daohang);
				holder.yue_xiaoliang = (TextView) convertView.findViewById(R.id.yue_xiaoliang);
				holder.times =(TextView) convertView.findViewById(R.id.times);
				holder.shangmen_fuwu = (Button)convertView.findViewById(R.id.shangmen_fuwu);
				
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final BaoMuOrderBean  orderItem = orderItemList.get(position);
			holder.data_time.setText(orderItem.getDatetime());
			
			// Any other status shows the order number alone.
			if(orderItem.getStatus().equals("interview")){
				holder.order_id.setText("订单编号:" + orderItem.getOrderno()+"(待面试)");
			}else if(orderItem.getStatus().equals("serving")){
				holder.order_id.setText("订单编号:" + orderItem.getOrderno()+"(服务中)");
			}else if(orderItem.getStatus().equals("finished")){
				holder.order_id.setText("订单编号:" + orderItem.getOrderno()+"(完成)");
			}else{
				holder.order_id.setText("订单编号:" + orderItem.getOrderno());
			}
			
			// Both branches set visibility because a recycled row keeps the state of the order it
			// showed before; these three professions hide the visit count and the service button.
			String profession = orderItem.getProfession();
			if(profession.equals("母婴保健师") || profession.equals("育儿嫂") || profession.equals("育婴师")){
				holder.times.setVisibility(View.GONE);
				holder.shangmen_fuwu.setVisibility(View.GONE);
			}else{
				holder.times.setVisibility(View.VISIBLE);
				holder.shangmen_fuwu.setVisibility(View.VISIBLE);
			}
			
			// For example, lasttimes 3 and totaltimes 10 render as "服务次数:3/10".
			holder.times.setText("服务次数:" +orderItem.getLasttimes() + "/" + orderItem.getTotaltimes());
			holder.address_tv.setText("服务地址:" + orderItem.getAddress());

			holder.lianxi_phone.setText("联系方式:" + orderItem.getContacts() + "(" + orderItem.getContactel() + ")");
			holder.yue_xiaoliang.setText(orderItem.getProfession() + ":￥" +orderItem.getMoney());
			
			// Listeners are rebound on every call, each capturing this position's final orderItem,
			// so a reused row never acts on the order it showed earlier.
			holder.btn_daohang.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("tagsdfsd","导航");
					// The order is stored before the location request, because the listener reads
					// seleBaoMuOrderBean when the fix arrives.
					seleBaoMuOrderBean = orderItem;
					showProgressDialog();
					daohang();
				}
			});
			
			holder.shangmen_fuwu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showCustomMessage(orderItem.getOrderno());
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(AllOrderActivity.this,OrderDetail.class);
						intent.putExtra("orderid", orderItem.getOrderno());
						startActivity(intent);
				}
			});
			return convertView;
		}
		 
	 }
	 class ViewHolder{
		 public TextView yue_xiaoliang;
		 public TextView lianxi_phone;
		 public TextView address_tv;
		 public TextView order_id;
		 public TextView data_time;
		 public TextView times;
		 public Button btn_daohang;
		 public Button shangmen_fuwu;
	 }
	 
	 /**
	  * Cancel only dismisses; OK sends the deduction request for this order number and then
	  * dismisses, without waiting for the reply.
	  */
	 private void showCustomMessage(final String orderno) {
			final Dialog lDialog = new Dialog(AllOrderActivity.this, R.style.DialogStyle);
			lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			lDialog.setContentView(R.layout.r_okcanceldialogview);
			TextView textView = (TextView) lDialog
					.findViewById(R.id.dialog_message);
			textView.setText("是否扣除一次服务次数？");
			textView = (TextView) lDialog.findViewById(R.id.dialog_title);
			textView.setText("上门服务");
			((Button) lDialog.findViewById(R.id.ok)).setText("确定");
			((Button) lDialog.findViewById(R.id.cancel)).setText("取消");
			lDialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							lDialog.dismiss();
						}
					});
			lDialog.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							httpRequest(orderno);
							lDialog.dismiss();
						}
					});
			lDialog.show();
		}
	 
	 
	 /**
	  * Sends the same signed parameters as the list request plus the order number, as a POST to
	  * deductservertimes.action.
	  */
	 private void httpRequest(String orderno) {
			RequestParams requestParams = new RequestParams();
			Map<String, String> map_all = NetTools.getmap(AllOrderActivity.this);
			requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
			requestParams.put("orderno", orderno);
			requestParams.put("device", map_all.get("device"));
			requestParams.put("time", map_all.get("time"));
			requestParams.put("sign", map_all.get("sign"));
			HttpRestClient.postHttpHuaShangha(AllOrderActivity.this, "deductservertimes.action", requestParams, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					Log.e("response》》》》》》", response.toString());
					try {
						// On success the list is cleared and refetched so the changed visit count
						// is shown; otherwise the server's error.msg is shown, and if that object
						// is missing the JSONException is only printed and no toast appears.
						if(response.getString("result").equals("1")){
							showToast("提交成功！");
							orderItemList.clear();
							adapter.notifyDataSetChanged();
							getData();
						}else{
							showToast(response.getJSONObject("error").getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					super.onFailure(e, errorResponse);
					showToast("提交失败");
				}
			});

		}
	 
	 /**
	  * A single Toast is reused, so a new message replaces the text of one still on screen instead
	  * of queuing behind it.
	  */
	 private Toast mToast;
		protected void showToast(final String content) {
			// new Handler() binds to the calling thread's Looper, so this must be called from a
			// thread that has one, such as the main thread or an HTTP callback run on it.
			new Handler().post(new Runnable() {
				public void run() {
					if (mToast == null) {
						mToast = Toast.makeText(MyApplication.getInstance_2(), content,
								Toast.LENGTH_SHORT);
					} else {
						mToast.setText(content);
					}
					mToast.show();
				}
			});
		}
	 
		private BaoMuOrderBean seleBaoMuOrderBean;
		private LocationManagerProxy aMapLocManager;
		private AMapLocation aMapLocation;
		private void daohang() {
			aMapLocManager = LocationManagerProxy.getInstance(this);
			// Asks the "lbs" provider for updates every 10 seconds or every 10 metres; the
			// listener stops updates after the first fix, so only one map is opened.
			aMapLocManager.requestLocationUpdates("lbs",10*1000,10, myAMapLocationListener);
			// give up after 10 seconds without a location fix
			myHandler.sendEmptyMessageDelayed(1112, 10*1000);
		}
		
		/**
		 * Nulls the manager so the next daohang call gets a new instance. Called on success, on
		 * timeout and at destroy.
		 */
		public void stopLocation() {
			if (aMapLocManager != null) {
				aMapLocManager.removeUpdates(myAMapLocationListener);
				aMapLocManager.destory();
			}
			// The manager is nulled even when it was already null, so calling this twice, as the
			// success path and onDestroy can, is harmless.
			isLocationSuccess = false;
			aMapLocManager = null;
		}
		/**
		 * A single listener instance is kept so that removeUpdates in stopLocation detaches the
		 * same object that was registered.
		 */
		private MyAMapLocationListener myAMapLocationListener = new MyAMapLocationListener();
		private ProgressDialog progDialog;
		class MyAMapLocationListener implements AMapLocationListener{
			
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onProviderDisabled(String provider) {}
			/**
			 * The plain Android callback does nothing; only the AMapLocation overload below reacts
			 * to a fix.
			 */
			@Override
			public void onLocationChanged(Location location) {}

			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location != null) {
					Log.i("dhcvsdbvyhb", "===========================");
					aMapLocation = location;
					Double lat = location.getLatitude();
					Double lng = location.getLongitude();
					String desc = "";
					Bundle locBundle = location.getExtras();
					if (locBundle != null) {
						desc = locBundle.getString("desc");
					}
					isLocationSuccess = true;
					Log.i("tag_lo", lng+"    "+ lat);
					// The map receives one NearBy built from the selected order's longitude,
					// latitude and address under the "machine" extra, and is started with request
					// code 2223.
					Intent intent = new Intent(AllOrderActivity.this, TheMapActivity.class);
					ArrayList<NearBy> nearbyList = new ArrayList<NearBy>();
					nearbyList.add(new NearBy(seleBaoMuOrderBean.getLng(), seleBaoMuOrderBean.getLat(), seleBaoMuOrderBean.getAddress()));
					intent.putParcelableArrayListExtra("machine", nearbyList);
					startActivityForResult(intent, 2223);
					dissmissProgressDialog();
					// The pending timeout is removed after a fix so the "定位失败" toast and cleanup
					// do not run once the map is already open.
					myHandler.removeMessages(1112);
					stopLocation();
				}
			}
		}
		
		private boolean isLocationSuccess = false;

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// A navigation still waiting for its fix ends with the screen.
			myHandler.removeMessages(1112);
			stopLocation();
		}
		
		Handler myHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Fires 10 seconds after daohang when no fix has cancelled it: it shows the
				// failure toast, closes the spinner and stops the location updates; other message
				// codes are ignored.
				case 1112:
					Toast.makeText(AllOrderActivity.this, "定位失败",Toast.LENGTH_SHORT).show();
					dissmissProgressDialog();
					stopLocation();
					break;
				}
			};
		};
}
