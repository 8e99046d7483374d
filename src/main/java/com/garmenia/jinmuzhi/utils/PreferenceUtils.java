/*
 * Each getInstance call wraps the named private SharedPreferences file in a new object, so
 * instances for the same name read and write the same data.
 */
package com.garmenia.jinmuzhi.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** One SharedPreferences file (the app uses "LoginPref") with the get/put pairs the screens call. */
public class PreferenceUtils {

	private final SharedPreferences sp;

	private PreferenceUtils(SharedPreferences sp) {
		this.sp = sp;
	}

	public static PreferenceUtils getInstance(Context context, String name) {
		return new PreferenceUtils(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public void put(String key, String value) {
		// commit writes before returning, so a read that follows, even through another instance,
		// sees the value.
		sp.edit().putString(key, value).commit();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}
}
