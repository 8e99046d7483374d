package com.garmenia.jinmuzhi.utils;

import android.content.Context;
import android.content.Intent;

public class IntentUtils {

	/**
	 * Opens the personal centre with the person's uid as extra "uid". No screen of the app shows
	 * another person's card, so the personal centre is the nearest page.
	 */
	public static void gotoPersonInfo(Context context, String uid) {
		Intent intent = new Intent().setClassName(context,
				"com.garmenia.jinmuzhi.ui.personinfo.PersonalCenter");
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}
}
