/*
 * A list dialog that builds its whole layout in the constructor: a title over a ListView in a
 * panel 85% of the screen width. Taps, long presses and cancel all go to one PickDialogListener.
 * Each item reaches the listener as the string the adapter holds at that position.
 * initListViewData replaces the adapter, so calling it again swaps the whole list. The listener
 * must not be null, since every handler calls it without checking.
 */
package com.garmenia.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List picker: a title over a list of strings. A tap reports the item and closes the dialog; a
 * long press only reports; back or a touch outside cancels. The list is filled by
 * initListViewData, which the callers call after show().
 */
public class PickDialog extends Dialog {

	private final PickDialogListener listener;
	private final ListView listView;

	public PickDialog(Context context, String title, PickDialogListener pickDialogListener) {
		super(context);
		this.listener = pickDialogListener;
		// This has to come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (12 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.BLACK);
		titleView.setGravity(Gravity.CENTER);
		titleView.setPadding(pad, pad, pad, pad);
		root.addView(titleView);
		listView = new ListView(context);
		listView.setId(android.R.id.list);
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root, new ViewGroup.LayoutParams(
				(int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A touch outside counts as a cancel, so it reaches the onCancel handler registered below.
		setCanceledOnTouchOutside(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dismiss(), unlike cancel(), does not fire the cancel listener, so a pick never
				// also reports onCancel.
				dismiss();
				listener.onListItemClick(position, (String) parent.getItemAtPosition(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onListItemLongClick(position, (String) parent.getItemAtPosition(position));
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				listener.onCancel();
			}
		});
	}

	public void initListViewData(ArrayList<String> list) {
		// ArrayAdapter uses the given list as its backing data and shows each string in a
		// single-line TextView.
		listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, list));
	}
}
