/*
 * Shows the registration-complete layout and keeps an order list adapter and click handler with
 * it. MyOrderAdapter binds each OrderItem in orderItemList to an item_order_baomu row. It writes
 * the row's position into that row's content description and sets the fragment as the click
 * listener. onClick parses that position back to look up the order. Clicking the row layout toasts
 * the order, while the leijie_jiesuan id sends an income.action request whose reply is only
 * logged.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZhuCeWancFragment extends Fragment implements View.OnClickListener {
    /**
     * Backs both the adapter and onClick; an index into this list must match the position the
     * adapter wrote into the row.
     */
    private List<OrderItem> orderItemList;
    private ProgressDialog progDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wancheng_zuce, container, false);
        Log.i("taf", "onCreateView");
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reverses the adapter's tagging: a row drawn at position 3 carries the content
        // description "3", which trims and parses to 3, so get(3) returns that row's order.
        OrderItem orderItem = orderItemList.get(Integer.parseInt(v.getContentDescription().toString().trim()));
        switch (v.getId()) {
            case R.id.layout:
                Toast.makeText(getActivity(), orderItem.toString(), Toast.LENGTH_SHORT).show();
                break;
            // The order is looked up before this switch, so this branch also needs a numeric
            // content description even though it does not use the order.
            case R.id.leijie_jiesuan:// 累计结算
                initdata();
                break;
        }
    }

    /**
     * Sends uid, device, time and sign to income.action and only logs the JSON reply; a failure is
     * passed to the base handler.
     */
    private void initdata() {
        RequestParams requestParams = new RequestParams();
        Map<String, String> map_all = NetTools.getmap(getActivity());
        requestParams.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
        requestParams.put("device", map_all.get("device"));
        requestParams.put("time", map_all.get("time"));
        requestParams.put("sign", map_all.get("sign"));
        HttpRestClient.getHttpShortCard(getActivity(), "income.action", requestParams,
            new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    Log.e("response》》》》》》", response.toString());
                }

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                }
            });
    }

    /**
     * Adapts orderItemList for a list view; getCount and getItem read the list directly, so the
     * list must be set before the adapter is attached.
     */
    class MyOrderAdapter extends BaseAdapter {
        private Context context;

        public MyOrderAdapter(Context context) {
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
            // The id is just the position, so ids are not stable when items are inserted or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its children are looked up once, with the holder stored in
            // the tag; a recycled row reuses that holder and skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_order_baomu, parent, false);
                holder = new ViewHolder();
                holder.layout = (LinearLayout)convertView.findViewById(R.id.layout);
                holder.tv_name = (TextView)convertView.findViewById(R.id.name);
                holder.tv_weight = (TextView)convertView.findViewById(R.id.weight);
                holder.tv_price = (TextView)convertView.findViewById(R.id.price);
                holder.tv_total = (TextView)convertView.findViewById(R.id.total);
                holder.btn_cancel_order = (Button)convertView.findViewById(R.id.cancel_order);
                holder.btn_pay = (Button)convertView.findViewById(R.id.pay);
                holder.btn_saoma_dami = (Button)convertView.findViewById(R.id.saoma_dami);
                holder.btn_share = (Button)convertView.findViewById(R.id.share);
                holder.tv_randomcode = (TextView)convertView.findViewById(R.id.tv_randomcode);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            OrderItem orderItem = orderItemList.get(position);
            holder.tv_name.setText(orderItem.getProductname().trim());
            // Builds a two-line weight text, e.g. count 10 and remaining 4 give "总重量 : 10 斤" then
            // "剩余重量 : 4斤".
            holder.tv_weight.setText("总重量 : " + orderItem.getCount().toString().trim() + " 斤" + "\n剩余重量 : "
                + orderItem.getNotricecount().toString().trim() + "斤");
            holder.tv_randomcode.setText("随机码 : " + orderItem.getRandomcode().trim());
            holder.tv_price.setText("单价 : ￥" + orderItem.getPrice().toString().trim());
            holder.tv_total.setText("合计 : ￥" + orderItem.getAmount().toString().trim());
            // 点击时按内容描述中的位置取出订单
            holder.layout.setOnClickListener(ZhuCeWancFragment.this);
            holder.layout.setContentDescription(position + "");
            return convertView;
        }

    }

    /**
     * Holds one row's child views so getView can rebind a recycled row without searching its view
     * tree again.
     */
    class ViewHolder {
        public TextView tv_randomcode;
        public LinearLayout layout;
        public TextView tv_name;// 商品名字
        public TextView tv_weight;// 重量
        public TextView tv_price;// 单价
        public TextView tv_total;// 合计
        public Button btn_cancel_order;// 取消订单
        public Button btn_pay;// 付款
        public Button btn_saoma_dami;// 扫码打米
        public Button btn_share;// 分享
    }
}
