package com.garmenia.jinmuzhi.utils;

import android.content.Context;

public class IntentUtils {

	/**
	 * A joiner's avatar tap (JoinersActivity). The app has no page of another person's card (the
	 * personal centre and its screens show the worker's own) and the backend no call for one, so
	 * nothing opens.
	 */
	public static void gotoPersonInfo(Context context, String uid) {
	}
}
