package com.garmenia.fundation;

import org.apache.http.client.methods.HttpUriRequest;

/** A request run on {@link DefaultThreadPool}; {@link #getRequest()} lets a screen abort it. */
public abstract class BaseRequest implements Runnable {

	protected volatile HttpUriRequest request;

	/** The HTTP request once it is under way, else null. */
	public HttpUriRequest getRequest() {
		return request;
	}
}
