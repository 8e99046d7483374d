package com.garmenia.jinmuzhi.utils;

import android.content.Context;

public class Utils {

	/** dp to pixels on this screen. */
	public static int pix(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
