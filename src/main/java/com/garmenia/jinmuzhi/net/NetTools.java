/*
 * Builds backend URLs and the device, time and sign parameters that requests to the backend carry.
 * Each signing method reads the device id from SysTermTools.getPhoneInfo under the key "Device"
 * and takes the current time in whole seconds. It then signs the text "time,device" with
 * DES.encryptDES under a fixed key. The methods differ only in the container they return, and
 * getmap is the shared source for getRequestBaseParams and for callers that copy the three values
 * into their own requests.
 */
package com.garmenia.jinmuzhi.net;

import android.content.Context;

import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.jinmuzhi.utils.DES;
import com.garmenia.jinmuzhi.utils.SysTermTools;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class NetTools {
	/**
	 * Both derived constants below rest on this value. BaseMediaUrl drops exactly one final
	 * character, and makeUrl appends paths with no separator of its own.
	 */
	private static final String BaseUrl = HttpUrls.BaseUrl;
	/** The XMPP server's host: the host of the backend. */
	public static final String BaseImUrl = URI.create(BaseUrl).getHost();
	/** The media server's root: the backend without its trailing "/". */
	public static final String BaseMediaUrl = BaseUrl.substring(0, BaseUrl.length() - 1);

	/**
	 * @Description: 拼url
	 * @param url
	 * @return
	 */
	public static String makeUrl(String url) {
		// This is plain concatenation with no slash handling, so "income.action" lands directly
		// after the base's final character.
		return BaseUrl + url;
	}

	/**
	 * @Description: 后台校验的参数
	 * @param context
	 * @return
	 */
	public static List<BasicNameValuePair> getBasicNameValuePair(
			Context context) {
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		// Dividing milliseconds by 1000 truncates to whole seconds, so 1234567 ms becomes "1234".
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		List<BasicNameValuePair> requestparam = new ArrayList<BasicNameValuePair>();
		requestparam.add(new BasicNameValuePair("device", map.get("Device")));
		requestparam.add(new BasicNameValuePair("time", time));
		// If encryption throws, the exception is only printed and the list is returned holding
		// device and time but no sign entry.
		try {
			requestparam.add(new BasicNameValuePair("sign", DES.encryptDES(time
					+ "," + map.get("Device"), "DESKEY00")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestparam;
	}

	/**
	 * @Description: 后台校验的参数 (device, time, sign)
	 * @param context
	 * @return
	 */
	public static List<RequestParameter> getRequestBaseParams(Context context) {
		// All three values come from one getmap call, so the sign is computed from the same time
		// and device that are sent beside it.
		Map<String, String> map = getmap(context);
		List<RequestParameter> requestparam = new ArrayList<RequestParameter>();
		requestparam.add(new RequestParameter("device", map.get("device")));
		requestparam.add(new RequestParameter("time", map.get("time")));
		requestparam.add(new RequestParameter("sign", map.get("sign")));
		return requestparam;
	}

	/**
	 * @Description: 后台校验的参数
	 * @param context
	 * @param orderno
	 * @return
	 */
	public static List<BasicNameValuePair> getBasicNameValuePairOrder(
			Context context, String orderno) {

		// The steps are the same as in getBasicNameValuePair, and the sign covers only the time
		// and the device.
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		List<BasicNameValuePair> requestparam = new ArrayList<BasicNameValuePair>();
		requestparam.add(new BasicNameValuePair("device", map.get("Device")));
		requestparam.add(new BasicNameValuePair("time", time));
		try {
			requestparam.add(new BasicNameValuePair("sign", DES.encryptDES(time
					+ "," + map.get("Device"), "DESKEY00")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requestparam;
	}

	/**
	 * @Description: 后台校验的参数 (device, time, sign)
	 * @param context
	 * @return
	 */
	public static Map<String, String> getmap(Context context) {
		Map<String, String> map = SysTermTools.getPhoneInfo(context);
		Map<String, String> map_all = new HashMap<String, String>();
		// The sign below is built from this same string, so the time sent and the time signed
		// always match.
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		map_all.put("device", map.get("Device"));
		map_all.put("time", time);
		// On an encryption failure the map has no "sign" key, and callers reading map.get("sign")
		// then get null.
		try {
			map_all.put("sign", DES.encryptDES(time + "," + map.get("Device"),
					"DESKEY00"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map_all;
	}
}
