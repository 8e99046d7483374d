package com.garmenia.jinmuzhi.global;

/** Runs work on the UI thread of the screen that implements it. */
public interface UIThreadServer {

	void post(Runnable runnable);

	void postDelayed(Runnable runnable, long timeInMills);
}
