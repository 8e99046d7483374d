/*
 * Adapts a plain string array to a list view, one row per string shown in a single text view. Rows
 * are inflated from item_fuwuquyu_sele_xx only when no recycled view is offered, and the cached
 * ViewHolder then lets reused rows just replace their text.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmenia.jinmuzhibaomu.R;

public class FuWuQuYuAdapter extends BaseAdapter{
	private Context context;
	private String[] groupList;
	
	public FuWuQuYuAdapter(String[] strings, Context context) {
		this.context = context;
		this.groupList = strings;
	}

	@Override
	public int getCount() {
		return groupList.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string itself, so a click handler can read the chosen text from the adapter
		// by position.
		return groupList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View container, ViewGroup parent) {
		ViewHolder holder;
		if (container == null) {
			holder = new ViewHolder();
			container = LayoutInflater.from(context).inflate(R.layout.item_fuwuquyu_sele_xx, null);
		
			holder.tv_name = (TextView) container.findViewById(R.id.tv_name);
			container.setTag(holder);
		} else {
			holder = (ViewHolder) container.getTag();
		}

		String group = groupList[position];
		holder.tv_name.setText(group);
		return container;
	}

	class ViewHolder {
		private TextView tv_name;
	}
}
