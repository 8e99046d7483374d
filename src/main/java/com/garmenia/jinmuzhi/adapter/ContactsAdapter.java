/*
 * Keeps the caller's list by reference, so changes to it show only after notifyDataSetChanged.
 */
package com.garmenia.jinmuzhi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmenia.jinmuzhi.bean.UserBean;

import java.util.ArrayList;

/** The worker's contacts for a list: one row with the name per contact. */
public class ContactsAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<UserBean> contacts;

	public ContactsAdapter(Context context, ArrayList<UserBean> contacts) {
		this.context = context;
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public UserBean getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when it is given one; the cast holds because the root of
		// simple_list_item_1 is a TextView.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(getItem(position).getName());
		return row;
	}
}
