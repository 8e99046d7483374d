/*
 * Hosts the basic-information screen: it sets the layout, wires the title bar's back button and
 * title, and puts a JiBenXinxiFragment into the layout container, where the actual content lives.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.and.base.BaseFragmentActivity;
import com.garmenia.jinmuzhi.ui.fragment.JiBenXinxiFragment;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

public class JiBenXinXiActivity extends BaseFragmentActivity {

	TitleBarView chinese_book_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_ziliao_zhanshi);
		// initView runs after setContentView because it looks up the title bar in that layout.
		initView();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes any fragment already in the container before adding the new one.
		transaction.replace(R.id.layout, new JiBenXinxiFragment()).commit();
	}

	@Override
	protected void initTitleView() {
		
	}

	@Override
	protected void initView() {
		
		chinese_book_head = (TitleBarView) findViewById(R.id.chinese_book_head);
		chinese_book_head.getRightBtn().setVisibility(View.GONE);
		chinese_book_head.getCenterTitle().setText("基本信息");
		chinese_book_head.getLeftBtn().setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void click(View view) {
	}
}
