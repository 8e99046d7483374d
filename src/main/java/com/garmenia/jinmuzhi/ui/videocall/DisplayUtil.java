/*
 * Converts dp to pixels: 3 dp at density 1.5 gives 4.5, and adding 0.5 truncates to 5.
 */
package com.garmenia.jinmuzhi.ui.videocall;

import android.content.Context;

public class DisplayUtil {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dipValue) {
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
