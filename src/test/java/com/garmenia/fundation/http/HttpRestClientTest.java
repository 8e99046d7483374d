/*
 * Robolectric tests of HttpRestClient against the local backend, recording which
 * JsonHttpResponseHandler callbacks fire, in what order and on which thread. A reply that parses
 * as JSON must give onSuccess then onFinish. A body that is not JSON, and a connection that fails,
 * must each give all three onFailure overloads and then onFinish. await idles the main looper
 * until onFinish is recorded, so anything posted to that looper gets to run.
 */
package com.garmenia.fundation.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.garmenia.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRestClientTest {

	/** Records the callbacks, each with whether it came on the main thread. */
	static class Recorder extends JsonHttpResponseHandler {
		final List<String> calls = new ArrayList<String>();
		JSONObject response;

		private void add(String name) {
			// A callback that runs off the main looper is stored with an "@worker" suffix, so the
			// list comparisons below fail for it.
			calls.add(name + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@worker"));
		}

		@Override
		public void onSuccess(JSONObject response) {
			this.response = response;
			add("onSuccess");
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			add("onFailure(JSONObject)");
		}

		@Override
		public void onFailure(Throwable e, JSONArray errorResponse) {
			add("onFailure(JSONArray)");
		}

		@Override
		public void onFailure(Throwable error, String content) {
			add("onFailure(String)");
		}

		@Override
		public void onFinish() {
			add("onFinish");
		}

		/** Runs the main looper until onFinish has come (at most 20 s). */
		Recorder await() throws InterruptedException {
			// On timeout await still returns, and the caller's assertEquals then fails, showing
			// the calls that did arrive.
			long end = System.currentTimeMillis() + 20000;
			while (!calls.contains("onFinish") && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return this;
		}
	}

	/**
	 * The one order accepted for any failure: each failure overload once, then onFinish.
	 */
	static final List<String> FAILED = Arrays.asList("onFailure(JSONObject)",
			"onFailure(JSONArray)", "onFailure(String)", "onFinish");

	@Test
	public void replyReachesOnSuccessOnTheMainThread() throws Exception {
		BackendServer.startOnce();
		RequestParams params = new RequestParams();
		params.put("phone", "13800138000");
		Recorder r = new Recorder();
		// The reply must carry result "1" and echo the posted phone inside data.
		HttpRestClient.postHttpHuaShangha(null, "verifycode.action", params, r);
		assertEquals(Arrays.asList("onSuccess", "onFinish"), r.await().calls);
		assertEquals("1", r.response.getString("result"));
		assertEquals("13800138000", r.response.getJSONObject("data").getString("phone"));
	}

	@Test
	public void bodyThatIsNotJsonReachesEveryFailureOverloadThenFinish() throws Exception {
		BackendServer.startOnce();
		Recorder r = new Recorder();
		HttpRestClient.getHttpShortCard(null, "agreement.html", new RequestParams(), r);
		assertEquals(FAILED, r.await().calls);
	}

	@Test
	public void refusedConnectionReachesEveryFailureOverloadThenFinish() throws Exception {
		String base = HttpUrls.BaseUrl;
		// Port 1 on the local host, where the test expects the connection to fail. BaseUrl is
		// static, so the finally block restores it for the other tests.
		HttpUrls.BaseUrl = "http://127.0.0.1:1/";
		try {
			Recorder r = new Recorder();
			HttpRestClient.postHttpHuaShangha(null, "login.action", new RequestParams(), r);
			assertEquals(FAILED, r.await().calls);
		} finally {
			HttpUrls.BaseUrl = base;
		}
	}
}
