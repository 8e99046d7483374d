/*
 * An immutable name/value pair that AsyncHttpPost turns into one form field; neither part is
 * checked for null.
 */
package com.garmenia.fundation.utils;

/** One form parameter of an {@link com.garmenia.fundation.AsyncHttpPost}. */
public class RequestParameter {

	private final String name;
	private final String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
