package org.evdevia.util.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlHelper {

	private UrlHelper() {
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Append key=value, URL-encoded in UTF-8, to a form query.
	 */
	public static String appendQueryParameter(String query, String key, String value) {
		String pair = encode(key) + "=" + encode(value);
		return query == null ? pair : query + "&" + pair;
	}

	/**
	 * Append key=value, URL-encoded in UTF-8, to the query of a URL.
	 */
	public static String appendQueryParameterToUrl(String url, String key, String value) {
		return url + (url.contains("?") ? "&" : "?") + appendQueryParameter(null, key, value);
	}
}
