/*
 * Reads the login module's settings from an OSGi configuration dictionary and serves them to the
 * login code through synchronized getters. Keys of the form domain.<name>.controller become one
 * DomainConfig each, holding an https URI and, when domain.<name>.binduser is present, Base64
 * basic-auth credentials. The scalar settings (default domain, retry limit, session timeout in
 * minutes, HTTP timeouts in seconds) fall back to their defaults when absent or unparsable. A bad
 * controller URI or a non-https scheme makes updated throw ConfigurationException before any field
 * is changed.
 */
package org.evdevia.gwt.login.http;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationService implements ManagedService {

	private final static Logger log = LoggerFactory.getLogger(ConfigurationService.class);

	private final static int DEFAULT_MAX_RETRIES = 3;

	/**
	 * Minutes, as the login service multiplies it by 60000 for account counters and by 60 for the
	 * servlet session.
	 */
	private final static int DEFAULT_SESSION_TIMEOUT = 180;

	/**
	 * Seconds, multiplied by 1000 before being passed to the HTTP connection.
	 */
	private final static int DEFAULT_HTTP_CONNECT_TIMEOUT = 30;
	private final static int DEFAULT_HTTP_READ_TIMEOUT = 15;

	/**
	 * Null means no default domain is configured.
	 */
	private String defaultDomain = null;
	private int maxRetries = DEFAULT_MAX_RETRIES;
	private int sessionTimeout = DEFAULT_SESSION_TIMEOUT;
	private int httpConnectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
	private int httpReadTimeout = DEFAULT_HTTP_READ_TIMEOUT;
	/**
	 * This field is only used within the getUserAttribute() getter
	 */
	private String userAttribute;

	/**
	 * Keyed by the exact, case-sensitive domain name taken from the property key; updated replaces
	 * its contents as a whole.
	 */
	private final Map<String, DomainConfig> domainControllers = new HashMap<String, DomainConfig>();

	@Override
	public synchronized void updated(@SuppressWarnings("rawtypes") Dictionary properties) throws ConfigurationException {
		// the domains are read first, so that a refused configuration leaves all settings as they were
		final Map<String, DomainConfig> ndomainControllers = new HashMap<String, DomainConfig>();
		if (properties != null) {
			Enumeration<?> keys = properties.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement().toString();
				if (key.startsWith("domain.") && key.endsWith(".controller")) {
					// Strips the 7-character prefix "domain." and the 11-character suffix
					// ".controller", e.g. "domain.corp.controller" (22 chars) gives substring(7,
					// 11) = "corp".
					String domain = key.substring(7, key.length() - 11);
					String uri_s = properties.get(key).toString();
					try {
						URI uri = new URI(uri_s);
						if (log.isDebugEnabled())
							log.debug("Setting controller for domain [{}] to [{}].", domain, uri);
						// The scheme comparison is exact, so "HTTPS" or a URI without a scheme
						// (getScheme null) is refused as well.
						if (! "https".equals(uri.getScheme())) {
							throw new ConfigurationException("domainControllers", "Invalid format of HTTP authentication URI [" + uri_s + "]: Only https is supported.");
						}
						// The bind user is looked up under the same domain name; a missing bindpw
						// is treated as an empty password.
						Object binduser = properties.get("domain." + domain + ".binduser");
						String bindcredentials = null;
						if (binduser != null) {
							Object bindpw = properties.get("domain." + domain + ".bindpw");
							if (bindpw == null)
								bindpw = "";
							if (log.isDebugEnabled())
								log.debug("Setting bind credentials for domain [{}] to [{}].", domain, binduser);
							// Encodes "user:password" as UTF-8 and then Base64, the form expected
							// after "Basic " in an Authorization header.
							String base = binduser.toString() + ":" + bindpw.toString();
							bindcredentials = new String(Base64.encodeBase64(base.getBytes("UTF-8")), "UTF-8");
						}
						ndomainControllers.put(domain, new DomainConfig(domain, uri, bindcredentials));
					} catch (URISyntaxException e) {
						throw new ConfigurationException("domainControllers", "Invalid format of domain controller URI [" + uri_s + "]: Invalid URI syntax: " + e.getMessage());
					} catch (UnsupportedEncodingException e) {
						throw new ConfigurationException("domainControllers", "Fatal error: UTF-8 encoding unsupported: " + e.getMessage());
					}
				}
			}
		}
		// The whole map is swapped, so a domain dropped from the configuration no longer resolves.
		domainControllers.clear();
		domainControllers.putAll(ndomainControllers);
		// Reset first so that a removed key, or a null dictionary, clears a value set earlier by
		// either this method or setDefaultDomain.
		defaultDomain = null;
		// A null dictionary means the configuration was deleted; every setting then returns to its
		// default and the domain map stays empty.
		Object s = properties == null ? null : properties.get("defaultDomain");
		if (s != null) {
			defaultDomain = s.toString();
			if (log.isDebugEnabled())
				log.debug("Setting default domain to [{}].", defaultDomain);
		} else {
			if (log.isDebugEnabled())
				log.debug("No default domain specified.");
		}
		// Parse errors fall back to the default instead of refusing the configuration; no range is
		// checked, so zero or negative values are stored as given.
		s = properties == null ? null : properties.get("maxRetries");
		if (s != null) {
			try {
				maxRetries = Integer.parseInt(s.toString());
				if (log.isDebugEnabled())
					log.debug("Setting maximal retries to [{}].", maxRetries);
			} catch (NumberFormatException e) {
				maxRetries = DEFAULT_MAX_RETRIES;
				if (log.isWarnEnabled())
					log.warn("Setting maximal retries to default [" + maxRetries + "] upon parse error", e);
			}
		} else {
			maxRetries = DEFAULT_MAX_RETRIES;
			if (log.isDebugEnabled())
				log.debug("Setting maximal retries to default [{}].", maxRetries);
		}
		// Zero or less disables expiry of the per-account failure counters and leaves the servlet
		// session's own timeout unchanged.
		s = properties == null ? null : properties.get("sessionTimeout");
		if (s != null) {
			try {
				sessionTimeout = Integer.parseInt(s.toString());
				if (log.isDebugEnabled())
					log.debug("Setting session timeout to [{}].", sessionTimeout);
			} catch (NumberFormatException e) {
				sessionTimeout = DEFAULT_SESSION_TIMEOUT;
				if (log.isWarnEnabled())
					log.warn("Setting session timeout to default [" + sessionTimeout + "] upon parse error", e);
			}
		} else {
			sessionTimeout = DEFAULT_SESSION_TIMEOUT;
			if (log.isDebugEnabled())
				log.debug("Setting session timeout to default [{}].", sessionTimeout);
		}
		s = properties == null ? null : properties.get("httpReadTimeout");
		if (s != null) {
			try {
				httpReadTimeout = Integer.parseInt(s.toString());
				if (log.isDebugEnabled())
					log.debug("Setting HTTP read timeout to [{}] seconds.", httpReadTimeout);
			} catch (NumberFormatException e) {
				httpReadTimeout = DEFAULT_HTTP_READ_TIMEOUT;
				if (log.isWarnEnabled())
					log.warn("Setting HTTP read timeout to default [" + httpReadTimeout + "] seconds upon parse error", e);
			}
		} else {
			httpReadTimeout = DEFAULT_HTTP_READ_TIMEOUT;
			if (log.isDebugEnabled())
				log.debug("Setting HTTP read timeout to default [{}] seconds.", httpReadTimeout);
		}
		s = properties == null ? null : properties.get("httpConnectTimeout");
		if (s != null) {
			try {
				httpConnectTimeout = Integer.parseInt(s.toString());
				if (log.isDebugEnabled())
					log.debug("Setting HTTP connect timeout to [{}] seconds.", httpConnectTimeout);
			} catch (NumberFormatException e) {
				httpConnectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
				if (log.isWarnEnabled())
					log.warn("Setting HTTP connect timeout to default [" + httpConnectTimeout + "] seconds upon parse error", e);
			}
		} else {
			httpConnectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
			if (log.isDebugEnabled())
				log.debug("Setting HTTP connect timeout to default [{}] seconds.", httpConnectTimeout);
		}
	}

	/**
	 * The getters share the monitor of updated, so values written there are visible to request
	 * threads.
	 */
	public synchronized String getDefaultDomain() {
		return defaultDomain;
	}

	/**
	 * The value lasts only until the next call to updated, which resets it.
	 */
	public synchronized void setDefaultDomain(String authenticationDomain) {
		this.defaultDomain = authenticationDomain;
	}

	/**
	 * Returns null for a domain with no controller entry.
	 */
	public synchronized DomainConfig getDomainController(String domain) {
		return domainControllers.get(domain);
	}

	public synchronized int getMaxRetries() {
		return maxRetries;
	}

	public synchronized void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public synchronized int getSessionTimeout() {
		return sessionTimeout;
	}

	public synchronized void setSessionTimeout(int sessionTimeout) {
		this.sessionTimeout = sessionTimeout;
	}

	public String getUserAttribute() {
		return userAttribute;
	}

	public synchronized int getHttpConnectTimeout() {
		return httpConnectTimeout;
	}

	public synchronized int getHttpReadTimeout() {
		return httpReadTimeout;
	}

}
