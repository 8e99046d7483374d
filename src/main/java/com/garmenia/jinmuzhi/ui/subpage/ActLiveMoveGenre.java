/*
 * Shows a fixed list of 25 labels and returns the one tapped. setupView fills the list from
 * setData, which also stores the strings in lt. The click listener then reads lt by position, puts
 * that label under "Genre" on the launching intent and finishes with RESULT_FIRST_USER.
 */
package com.garmenia.jinmuzhi.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmenia.jinmuzhibaomu.R;

import java.util.ArrayList;
import java.util.List;

public class ActLiveMoveGenre extends Activity
{
	private ListView liveMoveGenreList;
	/**
	 * Backs both the adapter and the click listener, so a tapped position always indexes the same
	 * label that was shown.
	 */
	private List<String> lt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fra_live_move_genre);
		setupView();
	}

	
	private void setupView()
	{
		liveMoveGenreList=(ListView) findViewById(R.id.live_move_genre_list);
		liveMoveGenreList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, setData()));
		liveMoveGenreList.setOnItemClickListener(new MyItemClickListener());
	}
	
	
	private List<String> setData()
	{
		lt = new ArrayList<String>();
		lt.add("测试1");
		lt.add("测试2");
		lt.add("测试3");
		lt.add("测试4");
		lt.add("测试5");
		lt.add("测试6");
		lt.add("测试7");
		lt.add("测试8");
		lt.add("测试9");
		lt.add("测试10");
		lt.add("测试11");
		lt.add("测试12");
		lt.add("测试13");
		lt.add("测试14");
		lt.add("测试15");
		lt.add("测试16");
		lt.add("测试17");
		lt.add("测试18");
		lt.add("测试19");
		lt.add("测试20");
		lt.add("测试21");
		lt.add("测试22");
		lt.add("测试23");
		lt.add("测试24");
		lt.add("测试25");
		return lt;
	}

	class MyItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// Leaving by the back key sets no result, so the caller sees RESULT_FIRST_USER only
			// after a tap.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("Genre", lt.get(position));
			intent.putExtras(bundle);
			ActLiveMoveGenre.this.setResult(RESULT_FIRST_USER, intent);
			ActLiveMoveGenre.this.finish();
		}

	}

}
