/*
 * Immutable record of one domain's controller URI and its optional Base64 basic-auth credentials,
 * built by ConfigurationService.updated.
 */
package org.evdevia.gwt.login.http;

import java.net.URI;

public class DomainConfig {

	private final URI controller;
	private final String domain;
	private final String credentials;

	public DomainConfig(String domain, URI controller, String credentials) {
		this.controller = controller;
		this.domain = domain;
		this.credentials = credentials;
	}

	public String getDomain() {
		return domain;
	}

	public URI getController() {
		return controller;
	}

	public String getCredentials() {
		return credentials;
	}

}
