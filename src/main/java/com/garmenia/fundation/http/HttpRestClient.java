/*
 * All three public methods call request, which encodes the parameters once and either appends them
 * as a query or writes them as the POST body. A pool thread opens a fresh connection, reads the
 * reply, tries to parse it as JSON and keeps the first exception. deliver then turns that outcome
 * into callbacks. Success needs a 2xx status and a JSON object.
 */
package com.garmenia.fundation.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmenia.fundation.DefaultThreadPool;

/**
 * Requests to the backend ({@link HttpUrls#BaseUrl} + action). They run on
 * {@link DefaultThreadPool}; the handler is called on the main thread (see
 * {@link JsonHttpResponseHandler}). The context is not used.
 */
public class HttpRestClient {

	/** POSTs the parameters as a form. */
	public static void postHttpHuaShangha(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		request(true, action, params, handler);
	}

	/** GETs with the parameters as query. */
	public static void getHttpHuaShangha(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		request(false, action, params, handler);
	}

	/** GETs with the parameters as query. */
	public static void getHttpShortCard(Context context, String action, RequestParams params,
			JsonHttpResponseHandler handler) {
		request(false, action, params, handler);
	}

	private static void request(final boolean post, final String action, final RequestParams params,
			final JsonHttpResponseHandler handler) {
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Object reply = null;
				Throwable error = null;
				try {
					// Null params give an empty query: a GET then gets no "?", and a POST sends a
					// zero-length body.
					String query = params == null ? "" : params.encode();
					String url = HttpUrls.BaseUrl + action;
					if (!post && query.length() > 0) {
						url += "?" + query;
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(30000);
					if (post) {
						byte[] form = query.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						// The length is the UTF-8 byte count, not the char count, so non-ASCII
						// values still match.
						conn.setFixedLengthStreamingMode(form.length);
						OutputStream out = conn.getOutputStream();
						out.write(form);
						out.close();
					}
					int code = conn.getResponseCode();
					// getInputStream throws for statuses of 400 and up, so those read the error
					// stream instead; that stream may be null, and body then stays null.
					body = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
					conn.disconnect();
					// Parsed before the status check so that a failure can still pass a JSON error
					// body to onFailure.
					reply = parse(body);
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code + " from " + action);
					}
					// A 2xx reply that is an array or plain text fails here, but reply stays set
					// for the JSONArray overload.
					if (!(reply instanceof JSONObject)) {
						throw new JSONException("reply of " + action + " is not a JSON object: " + body);
					}
				} catch (Exception e) {
					error = e;
				}
				// Reached once per request after any Exception, so the handler hears back even on
				// timeouts or bad URLs.
				deliver(handler, reply, body, error);
			}
		});
	}

	private static void deliver(final JsonHttpResponseHandler handler, final Object reply,
			final String body, final Throwable error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					handler.onSuccess((JSONObject) reply);
				} else {
					// All three overloads run for one failure, so a handler that overrides several
					// sees the same error several times; a JSON overload whose type doesn't match
					// gets null.
					handler.onFailure(error, reply instanceof JSONObject ? (JSONObject) reply : null);
					handler.onFailure(error, reply instanceof JSONArray ? (JSONArray) reply : null);
					handler.onFailure(error, body != null ? body : error.toString());
				}
				handler.onFinish();
			}
		});
	}

	private static Object parse(String body) {
		try {
			return body == null ? null : new JSONTokener(body).nextValue();
		} catch (JSONException e) {
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
