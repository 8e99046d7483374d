/*
 * Shows the chat message list by placing a FraChatList fragment into the R.id.layout container of
 * the activity_settings layout. The base class's initView, initTitleView and click hooks are left
 * empty.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.and.base.BaseFragmentActivity;
import com.garmenia.jinmuzhi.ui.FraChatList;
import com.garmenia.jinmuzhibaomu.R;

/**
 * 聊天消息界面 用于显示消息列表
 * 
 * 
 */
public class MessageActivity extends BaseFragmentActivity {


	/**
	 * 返回上一页
	 * @param view
	 */
	public void goToBack(View view){
		finish();
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		// replace removes whatever fragment the container already holds, so after this commit the
		// container shows only this new list.
		transaction.replace(R.id.layout, new FraChatList()).commit();
	}


	@Override
	protected void initView() {
		
	}


	@Override
	protected void initTitleView() {
	
		
	}


	@Override
	protected void click(View view) {
	
		
	}
}
