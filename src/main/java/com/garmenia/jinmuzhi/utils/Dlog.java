package com.garmenia.jinmuzhi.utils;

import android.util.Log;

/** The app's debug log. */
public class Dlog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
