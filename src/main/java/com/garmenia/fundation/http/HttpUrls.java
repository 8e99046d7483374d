package com.garmenia.fundation.http;

/**
 * Where the backend is: the system property {@code jinmuzhi.server} (default
 * http://127.0.0.1:8080/), always ending with "/".
 */
public class HttpUrls {

	public static String BaseUrl = withSlash(System.getProperty("jinmuzhi.server", "http://127.0.0.1:8080/"));
	/** The user agreement page. */
	public static final String BaseHtml = BaseUrl + "agreement.html";

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}
}
