package com.garmenia.fundation;

/** Outcome of an {@link AsyncHttpPost}, delivered on the main thread. */
public interface RequestResultCallback {

	/** The parser's result. */
	void onSuccess(Object result);

	/** The request did not get through (connection, I/O). */
	void onFail(Exception exception);

	/** The server answered with an HTTP error, or the parser rejected the reply. */
	void onError(Object error);
}
