package org.evdevia.gwt.login.http;

import java.security.Principal;

public class HttpPrincipal implements Principal {
	private final String user;
	private final String domain;

	/**
	 * Create JAAS-compatible principal 
	 */
	public HttpPrincipal(String user, String domain) {
		this.user = user;
		this.domain = domain;
	}
	
	@Override
	public String getName() {
		// Yields "domain/user", e.g. "CORP/u1"; a null part is rendered as the text "null".
		return domain + "/" + user;
	}

	/**
	 * Get user without domain part
	 */
	public String getUser() {
		return this.user;
	}

	/**
	 * Get domain without user part
	 */
	public String getDomain() {
		return this.domain;
	}
}
