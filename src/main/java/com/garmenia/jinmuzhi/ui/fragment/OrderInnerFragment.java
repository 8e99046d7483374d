/*
 * Shows the signed-in worker's "serving" orders as a pull-to-refresh list. The list is fetched
 * from nurseorder.action and drawn by the inner adapter, which reads the shared orderItemList
 * field directly. Each row has three actions: open the order's details, navigate, or, after
 * confirmation, deduct one service visit and reload the list on success. Navigating stores the row
 * in seleBaoMuOrderBean, shows a spinner and starts a location request; the first fix opens the
 * map screen. Location state lives in aMapLocManager and is torn down by stopLocation from the
 * fix, the timeout message or onDestroy.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.garmenia.jinmuzhi.ui.activity.OrderDetail;
import com.garmenia.jinmuzhi.ui.map.NearBy;
import com.garmenia.jinmuzhi.ui.map.TheMapActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单内嵌套Fragment
 */
public class OrderInnerFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lvMyOrder;
    /**
     * Replaced as a whole by each successful fetch and cleared in place before reloads. Every
     * adapter method reads this field rather than a copy, so a replaced list shows up on the next
     * notifyDataSetChanged.
     */
    private List<BaoMuOrderBean> orderItemList;
    private MyOrderAdapter adapter;
    /**
     * One toast reused by showToast, so a new message replaces the one already on screen instead
     * of queuing behind it.
     */
    private Toast mToast;
    /**
     * Non-null only between daohang and stopLocation, that is, while a navigation is waiting for a
     * fix.
     */
    private LocationManagerProxy aMapLocManager;
    /**
     * Created once and reused for every navigation, so removeUpdates in stopLocation gets the same
     * instance that requestLocationUpdates registered.
     */
    private MyAMapLocationListener myAMapLocationListener = new MyAMapLocationListener();
    private ProgressDialog progDialog;
    /**
     * Order whose navigate button was tapped last; the location listener reads it when the fix
     * arrives to build the map destination.
     */
    private BaoMuOrderBean seleBaoMuOrderBean;

    /**
     * Bound to the looper of the thread that constructs the fragment; only what == 1112 is acted
     * on.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Location timeout, posted 10 s after navigation starts and removed if a fix
                // arrives first or the fragment is destroyed. It runs the same teardown as the
                // success path.
                case 1112://定位失败
                    Toast.makeText(getActivity(), "定位失败", Toast.LENGTH_SHORT).show();
                    stopLocation();
                    dissmissProgressDialog();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_order_inner, container, false);
        Log.i("taf", "onCreateView");
        init(view);
        // The fetch runs on every onCreateView, so recreating the view reloads the list from the
        // server.
        getData();
        return view;
    }

    @SuppressLint("SimpleDateFormat")
    private void init(View view) {

        lvMyOrder = (PullToRefreshListView) view.findViewById(R.id.lv_order);

        // 设置上拉下拉刷新模式
        lvMyOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvMyOrder.getLoadingLayoutProxy().setPullLabel("下拉刷新");
        // The last-updated label gets the time once, at init; nothing in this class updates it
        // after later refreshes.
        lvMyOrder.getLoadingLayoutProxy().setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        lvMyOrder.getLoadingLayoutProxy().setReleaseLabel("松开刷新");
        lvMyOrder.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
        // The no-argument proxy above sets labels on both the start and end loading layouts; the
        // (false, true) proxy then overrides the end (pull-up) layout only.
        lvMyOrder.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
        lvMyOrder.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在载入");
        lvMyOrder.getLoadingLayoutProxy(false, true).setReleaseLabel("松开载入");
        lvMyOrder.setOnRefreshListener(this);

        // The list and adapter exist before the first fetch returns, so the list view starts with
        // zero rows rather than reading a null list.
        orderItemList = new ArrayList<BaoMuOrderBean>();
        adapter = new MyOrderAdapter(getActivity());
        lvMyOrder.setAdapter(adapter);

        getActivity().getSharedPreferences("softConfig", Context.MODE_PRIVATE);
    }

    /**
     * 获取数据
     */
    private void getData() {

        Orderlist();
    }

    /**
     * Starts navigation: registers the listener with the "lbs" provider, asking for updates at
     * most every 10 s or every 10 m. The first non-null fix, or the 10 s timeout message, ends the
     * request.
     */
    private void daohang() {
        aMapLocManager = LocationManagerProxy.getInstance(getActivity());
        // 参数依次为定位provider、时间间隔(毫秒)、距离间隔(米)、定位监听者
        aMapLocManager.requestLocationUpdates(
                "lbs", 10 * 1000, 10, myAMapLocationListener);
        // The timeout is posted after the request is registered, so a 1112 message always has a
        // location request to tear down unless a fix already did.
        myHandler.sendEmptyMessageDelayed(1112, 10 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A navigation still waiting for its fix ends with the fragment.
        myHandler.removeMessages(1112);
        stopLocation();
    }

    /**
     * 销毁定位
     */
    public void stopLocation() {
        // Safe to call more than once: the success path, the timeout and onDestroy call it, and the
        // field is nulled afterwards.
        if (aMapLocManager != null) {
            aMapLocManager.removeUpdates(myAMapLocationListener);
            aMapLocManager.destory();
        }
        aMapLocManager = null;
    }

    class MyAMapLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null fix is ignored and the pending timeout stays in place.
            if (location != null) {
                Log.i("dhcvsdbvyhb", "===========================");
                Double lat = location.getLatitude();
                Double lng = location.getLongitude();
                location.getExtras();

                Log.i("tag_lo", lng + "    " + lat);
                Intent intent = new Intent(getActivity(), TheMapActivity.class);
                ArrayList<NearBy> nearbyList = new ArrayList<NearBy>();
                // The map destination is the selected order's own lng, lat and address; the device
                // fix read above is only logged.
                nearbyList.add(new NearBy(seleBaoMuOrderBean.getLng(), seleBaoMuOrderBean.getLat(), seleBaoMuOrderBean.getAddress()));
                intent.putParcelableArrayListExtra("machine", nearbyList);
                startActivityForResult(intent, 2223);
                dissmissProgressDialog();
                // The timeout is removed and updates stopped right after launching, so a later fix
                // cannot open a second map screen.
                myHandler.removeMessages(1112);
                stopLocation();
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The list is cleared and redrawn before fetching, so if the request fails or returns a
        // non-"1" result the list stays empty.
        orderItemList.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up ends at once; no further page is fetched.
        lvMyOrder.onRefreshComplete();
    }

    /**
     * Caches one row's child views; it is stored as the row's tag so a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        public TextView data_time;//日期
        public TextView order_id;
        public TextView address_tv;//服务地址
        public TextView lianxi_phone;//联系方式
        public TextView yue_xiaoliang;
        public TextView times;//服务次数
        public Button btn_daohang;//导航
        public Button shangmen_fuwu;//上门服务
    }

    class MyOrderAdapter extends BaseAdapter {
        private Context context;

        public MyOrderAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return orderItemList.size();
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public Object getItem(int position) {
            return orderItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled convertView keeps the previous order's text, visibility and listeners, so
            // everything below is set again for each binding.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_baomu, parent, false);
                holder = new ViewHolder();
                holder.data_time = (TextView) convertView.findViewById(R.id.data_time);
                holder.order_id = (TextView) convertView.findViewById(R.id.order_id);
                holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
                holder.lianxi_phone = (TextView) convertView.findViewById(R.id.lianxi_phone);
                holder.btn_daohang = (Button) convertView.findViewById(R.id.btn_daohang);
                holder.shangmen_fuwu = (Button) convertView.findViewById(R.id.shangmen_fuwu);
                holder.yue_xiaoliang = (TextView) convertView.findViewById(R.id.yue_xiaoliang);
                holder.times = (TextView) convertView.findViewById(R.id.times);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final BaoMuOrderBean orderItem = orderItemList.get(position);


            holder.data_time.setText(orderItem.getDatetime());
            // getStatus() must be non-null. For example, status "serving" with orderno A1 gives
            // "订单编号:A1(服务中)". Any unknown status shows the bare number.
            if (orderItem.getStatus().equals("interview")) {
                holder.order_id.setText("订单编号:" + orderItem.getOrderno() + "(待面试)");
            } else if (orderItem.getStatus().equals("serving")) {
                holder.order_id.setText("订单编号:" + orderItem.getOrderno() + "(服务中)");
            } else if (orderItem.getStatus().equals("finished")) {
                holder.order_id.setText("订单编号:" + orderItem.getOrderno() + "(完成)");
            } else {
                holder.order_id.setText("订单编号:" + orderItem.getOrderno());
            }
            String profession = orderItem.getProfession();
            // For these three professions, the visit counter and the home-service button are
            // hidden; every other profession shows both. Visibility is set in both branches
            // because rows are recycled.
            if (profession.equals("母婴保健师") || profession.equals("育儿嫂") || profession.equals("育婴师")) {
                holder.times.setVisibility(View.GONE);
                holder.shangmen_fuwu.setVisibility(View.GONE);
            } else {
                holder.times.setVisibility(View.VISIBLE);
                holder.shangmen_fuwu.setVisibility(View.VISIBLE);
            }
            // Shown as lasttimes/totaltimes, so 3 of 10 reads "服务次数:3/10".
            holder.times.setText("服务次数:" + orderItem.getLasttimes() + "/" + orderItem.getTotaltimes());
            holder.address_tv.setText("服务地址:" + orderItem.getAddress());
            holder.lianxi_phone.setText("联系方式:" + orderItem.getContacts() + "(" + orderItem.getContactel() + ")");
            holder.yue_xiaoliang.setText(orderItem.getProfession() + ":￥" + orderItem.getMoney());

            // New listeners are attached on every bind so each closes over this position's
            // orderItem, not one left from a recycled row.
            holder.btn_daohang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.i("tagsdfsd", "导航");
                    // Stored before location starts because the listener reads it only when the
                    // fix arrives.
                    seleBaoMuOrderBean = orderItem;
                    showProgressDialog();
                    daohang();
                }
            });
            holder.shangmen_fuwu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCustomMessage(orderItem.getOrderno());
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OrderDetail.class);
                    intent.putExtra("orderid", orderItem.getOrderno());
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    @Override
    public void onClick(View v) {
        // 获取点击的条目位置
        BaoMuOrderBean orderItem = orderItemList.get(Integer
                .parseInt(v.getContentDescription().toString().trim()));
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * 显示进度框
     */
    private void showProgressDialog() {
        // Created lazily and reused across navigations; the settings below are applied again on
        // each show.
        if (progDialog == null)
            progDialog = new ProgressDialog(getActivity());
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        // Back closes the spinner, but the location request keeps running until a fix or the
        // timeout.
        progDialog.setCancelable(true);
        progDialog.setMessage("请稍后...");
        progDialog.setCanceledOnTouchOutside(false);
        progDialog.show();
    }

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Fetches the order list. uid comes from the application's preference map, and device, time
     * and sign come from NetTools.getmap.
     */
    private void Orderlist() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        // Only orders of type "serving" are requested.
        requestParams.put("type", "serving");
        HttpRestClient.getHttpShortCard(getActivity(),
                "nurseorder.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response》》》》》》", response.toString());
                        try {
                            // Only result "1" replaces the list; any other result leaves it as it
                            // was. A missing key throws JSONException, which is caught below, and
                            // the adapter and refresh state are still updated.
                            if (response.getString("result").equals("1")) {
                                JSONObject data = response.getJSONObject("data");
                                // fastjson maps each object in data.list to a BaoMuOrderBean by
                                // matching property names.
                                orderItemList = JSON.parseArray(data.getString("list"), BaoMuOrderBean.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The adapter is normally already set by init; the else branch only covers
                        // a null adapter.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyOrderAdapter(getActivity());
                            lvMyOrder.setAdapter(adapter);
                        }
                        // The refresh indicator is ended only if it is showing, since this fetch
                        // also runs from onCreateView without a pull.
                        if (lvMyOrder.isRefreshing()) {
                            lvMyOrder.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        super.onFailure(e, errorResponse);
                        if (lvMyOrder.isRefreshing()) {
                            lvMyOrder.onRefreshComplete();
                        }
                        // Failure leaves the list as it was; after a pull-down it stays empty
                        // because it was cleared first.
                        showToast("加载失败");
                    }

                });
    }

    /**
     * Asks for confirmation before deducting a visit; only the OK button sends the request for
     * orderno.
     */
    private void showCustomMessage(final String orderno) {
        final Dialog lDialog = new Dialog(getActivity(), R.style.DialogStyle);
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.r_okcanceldialogview);
        TextView message = (TextView) lDialog.findViewById(R.id.dialog_message);

        message.setText("是否扣除一次服务次数？");

        TextView title = (TextView) lDialog.findViewById(R.id.dialog_title);
        title.setText("上门服务");
        Button ok = (Button) lDialog.findViewById(R.id.ok);
        ok.setText("确定");
        Button cancel = (Button) lDialog.findViewById(R.id.cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lDialog.dismiss();

            }
        });
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes without waiting for the response; the outcome arrives as a
                // toast.
                httpRequest(orderno);
                lDialog.dismiss();
            }
        });

        lDialog.show();

    }

    /**
     * Posts the deduction for one order to deductservertimes.action with the same uid, device,
     * time and sign fields the list fetch uses.
     */
    private void httpRequest(String orderno) {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("orderno", orderno);
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));

        HttpRestClient.postHttpHuaShangha(getActivity(),
                "deductservertimes.action",
                requestParams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Log.e("response》》》》》》", response.toString());
                        try {
                            // On result "1", the list is cleared and fetched again, so the new
                            // visit count comes from the server.
                            if (response.getString("result").equals("1")) {
                                showToast("提交成功！");

                                orderItemList.clear();
                                adapter.notifyDataSetChanged();
                                getData();
                            } else {
                                // Any other result is expected to carry error.msg; if either key
                                // is missing, the JSONException is caught and no toast is shown.
                                JSONObject error = response.getJSONObject("error");
                                showToast(error.getString("msg"));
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
     * Posts to the looper of the calling thread and uses the application context, so the toast
     * does not depend on the fragment still being attached.
     */
    protected void showToast(final String content) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(MyApplication.getInstance_2(), content, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(content);
                }
                mToast.show();
            }
        });
    }
}
