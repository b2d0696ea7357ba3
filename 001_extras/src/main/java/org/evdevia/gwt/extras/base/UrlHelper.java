/*
 * Appends one encoded key=value pair to a URL, joining with & if a question mark is already
 * present and ? otherwise.
 */
package org.evdevia.gwt.extras.base;

import com.google.gwt.http.client.URL;

public class UrlHelper {
	public static String appendQueryParameter(String url, String key, String value) {
		if (url.contains("?"))
			return url + "&" + URL.encodeQueryString(key) + "=" + URL.encodeQueryString(value);
		else
			return url + "?" + URL.encodeQueryString(key) + "=" + URL.encodeQueryString(value);
	}

	private UrlHelper() {
	}

}
