/*
 * Shows the certificate information screen: it titles the header, hides its right button, makes
 * the left button act as back, and puts a new ShowZhengjianFragment into the layout container.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.and.base.BaseFragmentActivity;
import com.garmenia.jinmuzhi.ui.fragment.ShowZhengjianFragment;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

public class ZhengjianXinXiActivity extends BaseFragmentActivity {

	TitleBarView chinese_book_head;

	@Override
	protected void initTitleView() {
	}

	@Override
	protected void click(View view) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_ziliao_zhanshi);
		
		 // Must follow setContentView, because initView looks up the header in the inflated
		 // layout.
		 this.initView();
		 FragmentManager fragmentManager =
		 getSupportFragmentManager();
		 FragmentTransaction transaction =
		 fragmentManager.beginTransaction();
		 // A fresh fragment is put in on every onCreate, so after recreation the fragment restored
		 // by the framework is replaced by a new one.
		 transaction.replace(R.id.layout,new ShowZhengjianFragment()).commit();
		
		 
	}

	protected void initView() {
		chinese_book_head = (TitleBarView) findViewById(R.id.chinese_book_head);
    	chinese_book_head.getRightBtn().setVisibility(View.GONE);
		chinese_book_head.getCenterTitle().setText("证件信息");
		chinese_book_head.getLeftBtn().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
	}
	
}
