package com.garmenia.fundation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garmenia.fundation.cacheManager.ConfigCacheUtil;
import com.garmenia.fundation.utils.RequestParameter;

/**
 * POSTs the parameters as a form (UTF-8) to an absolute url, hands the reply body to the parser
 * and reports on the main thread: the parser's result to onSuccess, an I/O failure to onFail, an
 * HTTP error status or a parser exception to onError. Run it with {@link DefaultThreadPool}. The
 * cache model (always "refresh") and the context are not used.
 */
@SuppressWarnings("deprecation")
public class AsyncHttpPost extends BaseRequest {

	private final BaseParser parser;
	private final String url;
	private final List<RequestParameter> params;
	private final RequestResultCallback callback;

	public AsyncHttpPost(ConfigCacheUtil.ConfigCacheModel cacheModel, Context context,
			BaseParser parser, String url, List<RequestParameter> params,
			RequestResultCallback callback) {
		this.parser = parser;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		String body;
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (RequestParameter p : params) {
				pairs.add(new BasicNameValuePair(p.getName(), p.getValue()));
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			request = post;
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(post);
				body = EntityUtils.toString(response.getEntity(), "UTF-8");
				int code = response.getStatusLine().getStatusCode();
				if (code / 100 != 2) {
					report(2, "HTTP " + code + ": " + body);
					return;
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			report(1, e);
			return;
		}
		try {
			report(0, parser.parse(body));
		} catch (Exception e) {
			report(2, e);
		}
	}

	/** kind 0: success, 1: fail, 2: error. */
	private void report(final int kind, final Object o) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (kind == 0) {
					callback.onSuccess(o);
				} else if (kind == 1) {
					callback.onFail((Exception) o);
				} else {
					callback.onError(o);
				}
			}
		});
	}
}
