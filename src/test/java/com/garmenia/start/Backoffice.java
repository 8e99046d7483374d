package com.garmenia.start;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import com.garmenia.backend.BackendServer;
import com.garmenia.jinmuzhi.utils.DES;

/**
 * What a worker and the back office do outside the app, through the backend replacement's HTTP
 * calls: get a phone registered, fill the card, decide the review, set a price. Tests use it to
 * make the input the app then shows.
 */
public class Backoffice {

	public final String phone;
	public String passwd;
	public String uid;
	public String token;

	private static long next = System.nanoTime() % 100000000L;

	/** A new phone number that has got its SMS code and bound itself (as ActLogin does). */
	public Backoffice() throws Exception {
		phone = "139" + String.format("%08d", next++ % 100000000L);
		call("verifycode.action", "phone", phone);
		passwd = call("bindphone.action", "phone", phone, "verifycode", admin("sms", "phone", phone), "nurse", "1")
				.getJSONObject("data").getString("passwd");
		JSONObject data = call("login.action", "username", phone, "passwd", DES.encryptDES(passwd, "CHANGEME"))
				.getJSONObject("data");
		uid = data.getString("uid");
		token = data.getString("token");
	}

	/** An approved worker of that profession, with a first price when priced. */
	public static Backoffice approved(String profession, boolean priced) throws Exception {
		Backoffice w = new Backoffice();
		w.call("setvcard.action", "uid", w.uid, "token", w.token, "data", "{profession:\"" + profession + "\"}");
		w.admin("review", "phone", w.phone, "result", "success");
		if (priced) {
			w.call("setprice.action", "uid", w.uid, "token", w.token, "times", "1", "price", "100");
		}
		return w;
	}

	/** An app endpoint; the JSON reply. */
	public static JSONObject call(String action, String... kv) throws Exception {
		return new JSONObject(http(action, kv));
	}

	/** A back-office call (/admin/name); the reply body. */
	public static String admin(String name, String... kv) throws Exception {
		return http("admin/" + name, kv);
	}

	private static String http(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.startOnce().baseUrl() + path
				+ (path.startsWith("admin/") ? "?" + form : "")).openConnection();
		if (!path.startsWith("admin/")) {
			c.setDoOutput(true);
			OutputStream out = c.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		return body.toString("UTF-8");
	}
}
