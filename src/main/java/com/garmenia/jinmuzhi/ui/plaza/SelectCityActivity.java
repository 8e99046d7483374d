/*
 * Builds the list once in onCreate: the all-country string first, then the cities of each province
 * in AddressData.CITIES, in table order. A plain one-line ArrayAdapter shows it. The tapped
 * position indexes this same list, so row 0 returns the all-country text.
 */
package com.garmenia.jinmuzhi.ui.plaza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;
import com.gghl.view.wheelcity.AddressData;

import java.util.ArrayList;
import java.util.List;

/**
 * City pick of the activity plaza: "全国" (all) and the cities of the address table. A tap returns
 * the name in the extra "city".
 */
public class SelectCityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_list_screen);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBar.setTitleText(R.string.plaza_select_city);
		titleBar.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<String> cities = new ArrayList<String>();
		cities.add(getString(R.string.allcuntry));
		// Cities are added as the table lists them, with no check for duplicates.
		for (String[] province : AddressData.CITIES) {
			for (String city : province) {
				cities.add(city);
			}
		}
		ListView list = (ListView) findViewById(R.id.plaza_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The caller gets RESULT_OK with the name. Leaving by Back or the title button
				// sets no result, so no city comes back.
				setResult(RESULT_OK, new Intent().putExtra("city", cities.get(position)));
				finish();
			}
		});
	}
}
