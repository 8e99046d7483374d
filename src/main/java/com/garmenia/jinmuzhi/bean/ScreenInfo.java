package com.garmenia.jinmuzhi.bean;

import android.app.Activity;
import android.util.DisplayMetrics;

/** The size of the screen an Activity is on. */
public class ScreenInfo {

	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
	}

	/** Height in pixels. */
	public int getHeight() {
		return height;
	}
}
