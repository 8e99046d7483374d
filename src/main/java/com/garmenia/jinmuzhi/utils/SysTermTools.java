package com.garmenia.jinmuzhi.utils;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** What the backend is told about the phone. */
public class SysTermTools {

	/** "Device": the Android id ("" when there is none), "sdkVersion": the API level, "model". */
	public static Map<String, String> getPhoneInfo(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		Map<String, String> map = new HashMap<String, String>();
		map.put("Device", id == null ? "" : id);
		map.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
		map.put("model", Build.MODEL);
		return map;
	}
}
