package org.evdevia.util.http;

import javax.servlet.http.HttpServletResponse;

public final class ResponseHelper {

	private ResponseHelper() {
	}

	public static void setNoCacheHeaders(HttpServletResponse resp) {
		resp.setHeader("Cache-Control", "no-cache");
		resp.setHeader("Pragma", "no-cache");
		resp.setHeader("Expires", "0");
	}
}
