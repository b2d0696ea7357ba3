/*
 * Unit-tests how ConfigurationService reads a property table in updated(): per-domain controller
 * URLs and bind credentials under domain.<name>.* keys, and global settings with defaults. Some
 * tests call updated() more than once to show that a new table replaces the old values.
 */
package org.evdevia.gwt.login.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Base64;
import java.util.Hashtable;

import org.junit.Test;
import org.osgi.service.cm.ConfigurationException;

public class ConfigurationServiceTest {
	private final ConfigurationService service = new ConfigurationService();
	private final Hashtable<String, Object> props = new Hashtable<String, Object>();

	@Test
	public void acceptsOnlyHttpsControllers() throws ConfigurationException {
		props.put("domain.corp.controller", "http://localhost:8443/login");
		try {
			service.updated(props);
			// A plain http controller URL makes updated() throw ConfigurationException.
			fail();
		} catch (ConfigurationException e) {
			// expected
		}
		props.put("domain.corp.controller", "https://localhost:8443/login");
		service.updated(props);
		assertEquals("https://localhost:8443/login", service.getDomainController("corp").getController().toString());
		// A domain not named in the table has no controller.
		assertNull(service.getDomainController("other"));
	}

	@Test
	public void encodesBindCredentials() throws ConfigurationException {
		props.put("domain.corp.controller", "https://localhost/a");
		props.put("domain.corp.binduser", "bind");
		props.put("domain.corp.bindpw", "s\u00e9cret");
		props.put("domain.open.controller", "https://localhost/b");
		props.put("domain.nopw.controller", "https://localhost/c");
		props.put("domain.nopw.binduser", "bind");
		service.updated(props);
		// Credentials are Base64 of binduser:bindpw in UTF-8, so a non-ASCII password round-trips.
		assertEquals("bind:s\u00e9cret", new String(Base64.getDecoder().decode(service.getDomainController("corp").getCredentials()), java.nio.charset.StandardCharsets.UTF_8));
		// A bind user without a password gives "bind:"; a domain with no bind user has null
		// credentials.
		assertEquals("bind:", new String(Base64.getDecoder().decode(service.getDomainController("nopw").getCredentials())));
		assertNull(service.getDomainController("open").getCredentials());
	}

	@Test
	public void fallsBackToDefaultsAfterParseErrors() throws ConfigurationException {
		props.put("defaultDomain", "corp");
		props.put("maxRetries", "7");
		props.put("sessionTimeout", "x");
		props.put("httpReadTimeout", "5");
		props.put("httpConnectTimeout", "");
		service.updated(props);
		assertEquals("corp", service.getDefaultDomain());
		assertEquals(7, service.getMaxRetries());
		// Unparsable numbers fall back to defaults without an error: 180 for the "x"
		// sessionTimeout, 30 for the empty httpConnectTimeout.
		assertEquals(180, service.getSessionTimeout());
		assertEquals(5, service.getHttpReadTimeout());
		assertEquals(30, service.getHttpConnectTimeout());
		props.put("maxRetries", "many");
		props.remove("defaultDomain");
		service.updated(props);
		// A later update applies the default 3 instead of keeping 7, and a removed defaultDomain
		// becomes null.
		assertEquals(3, service.getMaxRetries());
		assertNull(service.getDefaultDomain());
	}
}
