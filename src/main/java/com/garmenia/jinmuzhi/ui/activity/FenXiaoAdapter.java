/*
 * Feeds a list of distribution-order beans to a list view, one row per bean showing its order
 * number, merchandise and price. The adapter holds the caller's list reference rather than its own
 * copy, so rows follow changes to that list once the owner calls notifyDataSetChanged.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmenia.jinmuzhi.bean.FenXiaoOrderBean;
import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;

public class FenXiaoAdapter extends BaseAdapter{
	private Context context;
	private ArrayList<FenXiaoOrderBean> groupList;
	
	public FenXiaoAdapter(ArrayList<FenXiaoOrderBean> groupList, Context context) {
		this.context = context;
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is given; its text views are cached in a
		// ViewHolder tag so recycled rows skip findViewById.
		if (container == null) {
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(R.layout.item_pack_sele_xx, null);
		
			holder.tv_name = (TextView) container.findViewById(R.id.tv_name);
			holder.tv_time_day = (TextView) container.findViewById(R.id.tv_time_day);
			holder.tv_money = (TextView) container.findViewById(R.id.tv_money);
			container.setTag(holder);
		} else {
			holder = (ViewHolder) container.getTag();
		}

		FenXiaoOrderBean group = groupList.get(position);
		holder.tv_name.setText("订单编号:"+group.getOrderno());
		holder.tv_time_day.setText(group.getMerchandise());
		holder.tv_money.setText(group.getPrice()+"元");	//价格
		return container;
	}

	class ViewHolder {
		private TextView tv_name, tv_time_day,tv_money;
	}
}
