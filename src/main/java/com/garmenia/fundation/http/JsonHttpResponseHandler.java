package com.garmenia.fundation.http;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks of one {@link HttpRestClient} request, all on the main thread. A reply that is a JSON
 * object goes to {@link #onSuccess(JSONObject)}; any failure goes to every onFailure overload (the
 * JSON ones get the error body when it parses as such, else null; the String one gets the body, or
 * the error's text when there is none). {@link #onFinish()} comes last in both cases.
 */
public class JsonHttpResponseHandler {

	public void onSuccess(JSONObject response) {
	}

	public void onFailure(Throwable e, JSONObject errorResponse) {
	}

	public void onFailure(Throwable e, JSONArray errorResponse) {
	}

	public void onFailure(Throwable error, String content) {
	}

	public void onFinish() {
	}
}
