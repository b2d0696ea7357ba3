package org.evdevia.util.http.sec;

import java.security.Principal;

import javax.servlet.http.HttpServletRequest;

/**
 * A login service for HTTP requests, as a service for other bundles.
 */
public interface HttpLoginService {

	String getDefaultDomain();

	String getLoginUrl();

	Principal checkLogin(HttpServletRequest request);

	boolean checkPermission(HttpServletRequest request, String context);

	void logout(HttpServletRequest request);
}
