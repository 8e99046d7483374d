/*
 * Shows the review-status screen. Its left title button clears the saved login data in
 * "LoginPref", then opens `ActLogin` with CLEAR_TOP and NEW_TASK and finishes this screen.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garmenia.jinmuzhi.ui.ActLogin;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

public class ShenHeIngActivity extends Activity {
	private PreferenceUtils preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shenhe_ing_activity);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");

		TitleBarView header = (TitleBarView) findViewById(R.id.header);
		header.getCenterTitle().setText("审核状态");
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty strings overwrite the saved user name, password, uid, token and refresh
				// token before the login screen opens.
				preferences.put("Login_uname", "");
				preferences.put("Login_upwd", "");
				preferences.put("uid", "");
				preferences.put("token", "");
				preferences.put("refresh_token", "");		
				Intent intent = new Intent(ShenHeIngActivity.this, ActLogin.class);
				// CLEAR_TOP removes activities above an existing `ActLogin` in the stack; NEW_TASK
				// lets the start run in a new task when needed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});

	}

}
