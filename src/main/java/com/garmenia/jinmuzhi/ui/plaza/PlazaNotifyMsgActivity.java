/*
 * Sets up a title bar that shows only the back button, then reads the notice count and read flag
 * from LoginPref. The notice is marked read only after its text and avatar have been set. The next
 * visit therefore finds the flag true and shows the no-notice text, until something stores a new
 * unread notice.
 */
package com.garmenia.jinmuzhi.ui.plaza;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.and.base.util.ImageLoadUtil;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

/**
 * The plaza's messages (the list's message row opens it): the unread notice MyApplication keeps
 * in LoginPref (plaza_notify_avatar, plaza_notify_number, plaza_notify_isread) is shown and
 * marked read; without one the screen says there is none.
 */
public class PlazaNotifyMsgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plaza_notify_msg);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE);
		titleBar.setTitleText(R.string.r2_plaza_msg);
		titleBar.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		PreferenceUtils preferences = PreferenceUtils.getInstance(this, "LoginPref");
		String number = preferences.getString("plaza_notify_number", "");
		TextView text = (TextView) findViewById(R.id.plaza_notify_text);
		// A missing flag defaults to true, so with nothing stored the screen shows no notice. A
		// false flag with an empty number also shows none, and the flag is then left unread.
		if (preferences.getBoolean("plaza_notify_isread", true) || TextUtils.isEmpty(number)) {
			text.setText(R.string.plaza_notify_none);
		} else {
			text.setText(getString(R.string.plaza_notify_new, number));
			ImageLoadUtil.getInstance().displayRoundImg(preferences.getString("plaza_notify_avatar", ""),
					(ImageView) findViewById(R.id.plaza_notify_avatar), getResources().getDimensionPixelSize(R.dimen.corner_radius));
			preferences.put("plaza_notify_isread", true);
		}
	}
}
