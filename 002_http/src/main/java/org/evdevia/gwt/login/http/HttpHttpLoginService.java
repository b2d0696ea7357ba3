/*
 * Authenticates users by posting user and password to the https controller configured for their
 * domain and treating an HTTP 200 answer as success. On success the user and domain are stored in
 * the servlet session, where checkLogin finds them; logout removes them. Failures are counted
 * twice: per session in a session attribute, and per domain/user in a shared map whose entries
 * expire after the session timeout. Once either count exceeds the configured maximum, no further
 * attempts reach the controller. All settings are read from the ConfigurationService, which must
 * be set before any request is handled.
 */
package org.evdevia.gwt.login.http;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.evdevia.util.http.UrlHelper;
import org.evdevia.util.http.sec.HttpLoginService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpHttpLoginService implements HttpLoginService {

	private final static Logger log = LoggerFactory.getLogger(HttpHttpLoginService.class);

	private ConfigurationService configurationService;

	public static final String USER_ATTRIBUTE_NAME = "org.evdevia.gwt.login.http::User";
	public static final String DOMAIN_ATTRIBUTE_NAME = "org.evdevia.gwt.login.http::Domain";
	public static final String NRETRIES_ATTRIBUTE_NAME = "org.evdevia.gwt.login.http::NRetries";

	/**
	 * Failed logins of each domain/user and the time of the last one, kept for
	 * the session timeout: a new session does not start the count anew.
	 */
	private final Map<String, long[]> accountRetries = new HashMap<String, long[]>();

	/**
	 * Yields 0 when there is no session, no attribute (the NullPointerException is caught) or an
	 * unparsable value.
	 */
	private static int getNRetries(HttpSession session) {
		if (session == null)
			return 0;
		try {
			return Integer.parseInt(session.getAttribute(NRETRIES_ATTRIBUTE_NAME).toString());
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Purges entries whose last failure is older than the timeout, e.g. 180 minutes gives
	 * 10,800,000 ms, then returns retries[0], the count. A timeout of zero or less never purges.
	 */
	private synchronized int getNRetries(String account) {
		long now = System.currentTimeMillis();
		long timeout = configurationService.getSessionTimeout() * 60000L;
		accountRetries.values().removeIf(retries -> timeout > 0 && now - retries[1] > timeout);
		long[] retries = accountRetries.get(account);
		return retries == null ? 0 : (int) retries[0];
	}

	/**
	 * A failure stores the purged count plus one with the current time, so a stale entry restarts
	 * at 1; the nested synchronized call is allowed because Java monitors are reentrant.
	 */
	private synchronized void countRetries(String account, boolean failed) {
		if (failed)
			accountRetries.put(account, new long[] { getNRetries(account) + 1, System.currentTimeMillis() });
		else
			accountRetries.remove(account);
	}

	public HttpPrincipal tryLogin(HttpServletRequest req, String domain, String username, String password) {
		HttpSession session = req.getSession(true);
		int nretries = getNRetries(session);
		// The account key also covers a null domain, which becomes "null/<user>".
		String account = domain + "/" + username;
		int naccountRetries = getNRetries(account);

		// The test is strictly greater, so with maxRetries 3 the counts 0 to 3 still reach the
		// controller and the lock starts after the fourth failure.
		if (naccountRetries > configurationService.getMaxRetries()) {
			// the account is locked in every session
			session.setAttribute(NRETRIES_ATTRIBUTE_NAME, String.valueOf(naccountRetries));
			return null;
		}
		if (nretries > configurationService.getMaxRetries())
			return null;

		OutputStreamWriter wr = null;
		InputStreamReader ir = null;
		try {
			DomainConfig controller = configurationService.getDomainController(domain);
			// Thrown here so an unknown or null domain is handled and counted like a rejected
			// password.
			if (controller == null)
				throw new SecurityException("Invalid domain [" + domain + "] specified.");
			URL url = controller.getController().toURL();
			if (log.isDebugEnabled())
				log.debug("Connecting to HTTP server [{}] for domain [{}]...", url, domain);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			if (controller.getCredentials() != null) {
				if (log.isDebugEnabled())
					log.debug("Using basic authentication for HTTP server [{}] for domain [{}].", url, domain);
				conn.setRequestProperty("Authorization", "Basic " + controller.getCredentials());
			}
			// Configured seconds become the milliseconds HttpURLConnection expects.
			conn.setConnectTimeout(configurationService.getHttpConnectTimeout() * 1000);
			conn.setReadTimeout(configurationService.getHttpReadTimeout() * 1000);
			String q = UrlHelper.appendQueryParameter(null, "user", username);
			q = UrlHelper.appendQueryParameter(q, "passwd", password);
			// Enabling output makes HttpURLConnection send the request as a POST with the
			// parameters in the body.
			conn.setDoOutput(true);
			wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(q);
			wr.flush();
			char[] cbuf = new char[1024];
			// HttpURLConnection throws an IOException here for status 400 and above, so such
			// answers go straight to the catch block; other non-200 codes reach the check below.
			ir = new InputStreamReader(conn.getInputStream(), "UTF-8");
			int n = ir.read(cbuf);
			// Only the first read of at most 1024 characters is kept, for logging and the error
			// message; an empty body gives n = -1, which Math.max turns into an empty string.
			String body = new String(cbuf, 0, Math.max(n, 0));
			int code = conn.getResponseCode();
			String msg = conn.getResponseMessage();
			if (log.isDebugEnabled())
				log.debug("HTTP server [{}] for domain [{}] returned [{} {}] with message [{}].", url, domain, code, msg, body);
			if (code != 200) {
				throw new SecurityException("server returned [" + code + "] with message [" + body + "].");
			}

			// Minutes become seconds, e.g. 180 gives 10800; with zero or less the container's
			// session timeout stays in effect.
			int configTimeout = configurationService.getSessionTimeout() * 60;
			if (configTimeout > 0)
				session.setMaxInactiveInterval(configTimeout);

			// Gives the session a new id after authentication, so an id known before login no
			// longer refers to the logged-in session.
			req.changeSessionId();
			countRetries(account, false);
			session.setAttribute(HttpHttpLoginService.USER_ATTRIBUTE_NAME, username);
			session.setAttribute(HttpHttpLoginService.DOMAIN_ATTRIBUTE_NAME, domain);

			log.info("Successful login of user [{}] in domain [{}], session timeout is [{}].", username, domain, session.getMaxInactiveInterval());
			return new HttpPrincipal(username, domain);
		} catch (Exception e) {
			if (log.isDebugEnabled())
				log.debug("Caught exception during HTTP authentication", e);
			if (nretries > 0) {
				log.error("Invalid login of user [{}] to domain [{}] after [{}] retries.", username, domain, nretries);
			} else {
				log.error("Invalid initial login of user [{}] to domain [{}].", username, domain);
			}
			++nretries;

			// Stored as a string, matching the parse in getNRetries(HttpSession).
			session.setAttribute(NRETRIES_ATTRIBUTE_NAME, String.valueOf(nretries));
			countRetries(account, true);
			// Also drops a login made earlier in this session, so a failed attempt leaves the
			// session logged out.
			session.removeAttribute(DOMAIN_ATTRIBUTE_NAME);
			session.removeAttribute(USER_ATTRIBUTE_NAME);

			return null;
		} finally {
			// Close failures are only logged, so they cannot replace the result already chosen.
			if (wr != null) {
				try {
					wr.close();
				} catch (IOException e) {
					log.warn("Error closing HTTP output stream", e);
				}
			}
			if (ir != null) {
				try {
					ir.close();
				} catch (IOException e) {
					log.warn("Error closing HTTP input stream", e);
				}
			}
		}
	}

	@Override
	public String getDefaultDomain() {
		return configurationService.getDefaultDomain();
	}

	@Override
	public String getLoginUrl() {
		return "/gwt-http-login-service/login";
	}

	@Override
	public Principal checkLogin(HttpServletRequest request) {
		// Passing false means checking a login never creates a session.
		HttpSession session = request.getSession(false);
		if (session == null)
			return null;
		Object user = session.getAttribute(USER_ATTRIBUTE_NAME);
		Object domain = session.getAttribute(DOMAIN_ATTRIBUTE_NAME);
		if (domain == null || user == null)
			return null;
		return new HttpPrincipal(user.toString(), domain.toString());
	}

	@Override
	public boolean checkPermission(HttpServletRequest request, String context) {
		// Only the login page is ever permitted, and only while the session's failure count is at
		// most the maximum; a request without a session counts as 0.
		if (context.equals("/gwt-http-login-service/login")) {
			HttpSession session = request.getSession(false);
			int nretries = getNRetries(session);
			return nretries <= configurationService.getMaxRetries();
		}

		return false;
	}

	@Override
	public void logout(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null)
			return;
		Object username = session.getAttribute(USER_ATTRIBUTE_NAME);
		if (username != null) {
			log.info("Logout of user [{}], session timeout was [{}].", username, session.getMaxInactiveInterval());
		}

		// Removing the counter lifts the session lock, but the per-account count in accountRetries
		// stays.
		session.removeAttribute(DOMAIN_ATTRIBUTE_NAME);
		session.removeAttribute(USER_ATTRIBUTE_NAME);
		session.removeAttribute(NRETRIES_ATTRIBUTE_NAME);
	}

	public ConfigurationService getConfigurationService() {
		return configurationService;
	}

	public void setConfigurationService(ConfigurationService configurationService) {
		this.configurationService = configurationService;
	}

	/**
	 * Used by the login servlet to fill the too-many-retries message.
	 */
	public int getMaxRetries() {
		return configurationService.getMaxRetries();
	}

}
