/*
 * Serves the XHTML login and logout form for the HTTP login service. A GET only reports the
 * current session state, while a POST either logs out or splits "domain/user" and calls tryLogin.
 * writeResponse then maps the outcome to a status (200 logged in, 401 nothing submitted, 403
 * rejected, 406 too many retries), and writeLoginForm renders the matching message and fields. The
 * form posts back to the same URI, keeping the locale and css query parameters. setLoginService
 * must be called before requests arrive.
 */
package org.evdevia.gwt.login.http;

import java.io.IOException;
import java.security.Principal;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.evdevia.gwt.login.http.i18n.Messages;
import org.evdevia.util.http.UrlHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpLoginServlet extends HttpServlet {

	private static final long serialVersionUID = 6376913713678650071L;

	private final static Logger log = LoggerFactory.getLogger(HttpLoginServlet.class);

	private final static String XHTML_NS_URI = "http://www.w3.org/1999/xhtml";

	/**
	 * A single factory shared by all requests; namespace repairing lets the writer emit any
	 * namespace declarations its elements need.
	 */
	private final static XMLOutputFactory xmlOutputFactory;

	static {
		xmlOutputFactory = XMLOutputFactory.newFactory();
		xmlOutputFactory.setProperty(XMLOutputFactory.IS_REPAIRING_NAMESPACES, true);
	}

	private HttpHttpLoginService loginService;

	/**
	 * Splits at the first hyphen only: "de-CH" gives Locale("de", "CH"), "de" gives Locale("de"),
	 * and "a-b-c" gives country "b-c".
	 */
	public static Locale localeFromXsLanguage(String lang) {
		String[] parts = lang.split("-", 2);
		if (parts.length == 1)
			return new Locale(parts[0]);
		return new Locale(parts[0], parts[1]);
	}

	/**
	 * The inverse of localeFromXsLanguage: Locale("de", "CH") gives "de-CH", a locale without a
	 * country gives the bare language.
	 */
	public static String toXsLanguage(Locale locale) {
		if (locale.getCountry() == null || locale.getCountry().isEmpty())
			return locale.getLanguage();
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	protected void writeLoginForm(Locale locale, String uri, HttpServletResponse resp, String css, String user, int status) throws IOException, ServletException {
		ResourceBundle i18n = Messages.getLocalizedVersion(locale);
		try {
			// Uses the locale of the bundle actually found, so the headers name the language that
			// is rendered, which may differ from the one requested.
			String lang = toXsLanguage(i18n.getLocale());
			// SAMEORIGIN lets only pages of the same origin frame the form; the three cache
			// headers keep browsers and proxies from storing a page that reflects login state.
			resp.setHeader("X-Frame-Options", "SAMEORIGIN");
			resp.setHeader("Content-Language", lang);
			resp.setHeader("Cache-Control", "no-cache");
			resp.setHeader("Pragma", "no-cache");
			resp.setHeader("Expires", "0");
			resp.setContentType("text/html; charset=utf-8");
			// The doctype is written as raw bytes before the XML writer is opened on the same
			// stream, and no XML declaration is written after it.
			resp.getOutputStream().write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.1//EN\" \"http://www.w3.org/TR/xhtml11/DTD/xhtml11.dtd\">\n".getBytes("UTF-8"));
			XMLStreamWriter xsw = xmlOutputFactory.createXMLStreamWriter(resp.getOutputStream(), "UTF-8");
			xsw.setDefaultNamespace(XHTML_NS_URI);
			xsw.writeStartElement("html");
			xsw.writeDefaultNamespace(XHTML_NS_URI);
			xsw.writeAttribute("lang", lang);
			xsw.writeAttribute("xml:lang", lang);
			xsw.writeStartElement("head");
			xsw.writeEmptyElement("meta");
			xsw.writeAttribute("http-equiv", "Content-Type");
			xsw.writeAttribute("content", "text/html; charset=utf-8");
			xsw.writeEmptyElement("link");
			xsw.writeAttribute("type", "text/css");
			xsw.writeAttribute("rel", "stylesheet");
			// Without a checked css parameter, the relative default stylesheet next to the page is
			// used.
			xsw.writeAttribute("href", css == null ? "http-login.css" : css);
			xsw.writeStartElement("title");
			xsw.writeCharacters("GWT HTTP Single-Sign-On");
			xsw.writeEndElement();
			xsw.writeEndElement();
			xsw.writeStartElement("body");
			// Outcome fields live in a separate form, so they are never submitted with
			// httpLoginForm.
			xsw.writeStartElement("form");
			xsw.writeAttribute("id", "loginResultForm");
			xsw.writeEmptyElement("input");
			xsw.writeAttribute("type", "hidden");
			xsw.writeAttribute("name", "status");
			xsw.writeAttribute("value", String.valueOf(status));
			xsw.writeEmptyElement("input");
			xsw.writeAttribute("type", "hidden");
			xsw.writeAttribute("name", "principal");
			xsw.writeAttribute("value", user);
			xsw.writeEndElement();
			xsw.writeStartElement("form");
			xsw.writeAttribute("name", "httpLoginForm");
			xsw.writeAttribute("action", uri);
			xsw.writeAttribute("method", "post");
			// When logged in, this hidden field turns the next POST into a logout.
			if (status == 200) {
				xsw.writeEmptyElement("input");
				xsw.writeAttribute("type", "hidden");
				xsw.writeAttribute("name", "logout");
				xsw.writeAttribute("value", "true");
			}
			xsw.writeStartElement("table");
			xsw.writeAttribute("class", "http-LoginForm");
			xsw.writeStartElement("tr");
			xsw.writeStartElement("td");
			xsw.writeAttribute("colspan", "2");
			xsw.writeAttribute("id", "messageTd");
			// The 406 message is formatted with the retry limit; any other non-200 status, in
			// practice 401, asks for credentials.
			if (status == 403) {
				xsw.writeCharacters(i18n.getString("user-or-password-invalid"));
			} else if (status == 406) {
				xsw.writeCharacters(String.format(locale, i18n.getString("too-many-retries"), loginService.getMaxRetries()));
			} else if (status == 200) {
				xsw.writeCharacters(i18n.getString("login-ok"));
			} else {
				xsw.writeCharacters(i18n.getString("enter-user-and-password"));
			}
			xsw.writeEndElement();
			xsw.writeEndElement();
			// User and password fields appear only when not logged in.
			if (status != 200) {
				xsw.writeStartElement("tr");
				xsw.writeStartElement("td");
				xsw.writeCharacters(i18n.getString("user"));
				xsw.writeEndElement();
				xsw.writeStartElement("td");
				xsw.writeEmptyElement("input");
				xsw.writeAttribute("class", "gwt-TextBox");
				xsw.writeAttribute("title", String.format(locale, i18n.getString("domainUserTitle"), loginService.getDefaultDomain()));
				xsw.writeAttribute("type", "text");
				xsw.writeAttribute("name", "user");
				xsw.writeEndElement();
				xsw.writeEndElement();
				xsw.writeStartElement("tr");
				xsw.writeStartElement("td");
				xsw.writeCharacters(i18n.getString("password"));
				xsw.writeEndElement();
				xsw.writeStartElement("td");
				xsw.writeEmptyElement("input");
				xsw.writeAttribute("class", "gwt-PasswordTextBox");
				xsw.writeAttribute("type", "password");
				xsw.writeAttribute("name", "password");
				xsw.writeEndElement();
				xsw.writeEndElement();
			}
			xsw.writeStartElement("tr");
			xsw.writeStartElement("td");
			xsw.writeAttribute("colspan", "2");
			xsw.writeEmptyElement("input");
			xsw.writeAttribute("class", "gwt-Button");
			xsw.writeAttribute("type", "submit");
			String submitMsg = status == 200 ? i18n.getString("loggingOut") : i18n.getString("checkingCredentials");
			// The script disables the button, shows the progress text and submits itself,
			// returning false so the browser does not submit the form a second time.
			xsw.writeAttribute("onClick", "this.disabled = true; document.getElementById(\"messageTd\").innerHTML=\"" + submitMsg + "\"; document.forms.httpLoginForm.submit(); return false;");
			xsw.writeAttribute("value", status == 200 ? i18n.getString("do-logout") : i18n.getString("do-login"));
			// The empty input needs no end tag; these six calls close td, tr, table, form, body
			// and html in that order.
			xsw.writeEndElement();
			xsw.writeEndElement();
			xsw.writeEndElement();
			xsw.writeEndElement();
			xsw.writeEndElement();
			xsw.writeEndElement();
			xsw.writeEndDocument();
			xsw.close();
			// Commits the response so headers and body are sent now.
			resp.flushBuffer();
		} catch (XMLStreamException e) {
			throw new ServletException("Error setting XML stream writer", e);
		}
	}
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// A GET never authenticates; it only shows whether the session is already logged in.
		Principal login = loginService.checkLogin(req);
		writeResponse(req, resp, login, false);
	}

	protected void writeResponse(HttpServletRequest req, HttpServletResponse resp, Principal login, boolean wasPost) throws ServletException, IOException {
		Locale locale = req.getLocale();
		String locale_s = req.getParameter("locale");
		String css = req.getParameter("css");
		if (css != null && ! css.matches("(?!//)[^:\\\\\\s\\p{Cntrl}]+"))
			css = null; // only a stylesheet of this site
		
		if (locale_s != null) {
			// An explicit locale parameter overrides the request's Accept-Language locale.
			locale = localeFromXsLanguage(locale_s);
		}

		int status;
		String user = null;
		if (login == null) {
			// The lock is checked first, so a locked session sees 406 even right after posting;
			// tryLogin copies a locked account's count into the session for this purpose.
			if (! loginService.checkPermission(req, loginService.getLoginUrl())) {
				status = 406; // Too many retries
			} else if (wasPost) {
				status = 403; // Wrong credentials
			} else {
				status = 401; // Empty credentials
			}
			// An empty string keeps the hidden principal attribute present but blank.
			user = "";
		} else {
			user = login.getName();
			status = 200;
		}
		// getRequestURI has no query string, so locale and css are appended again to survive the
		// next post.
		String uri = req.getRequestURI();
		if (locale_s != null) {
			uri = UrlHelper.appendQueryParameterToUrl(uri, "locale", locale_s);
		}
		if (css != null) {
			uri = UrlHelper.appendQueryParameterToUrl(uri, "css", css);
		}
		writeLoginForm(locale, uri, resp, css, user, status);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		Principal login = null;

		String logout = req.getParameter("logout");
		// Only the exact value "true" means logout; anything else is a login attempt.
		boolean isLogout = "true".equals(logout);
		if (isLogout) {
			loginService.logout(req);
		} else {
			try {
				String user = req.getParameter("user");
				String password = req.getParameter("password");
				// "corp/user1" gives domain "corp" and user "user1"; only the first slash splits,
				// so "a/b/c" gives user "b/c"; without a slash the default domain, possibly null,
				// is used.
				int slashIdx = user.indexOf('/');
				String domain;
				if (slashIdx < 0) {
					domain = loginService.getDefaultDomain();
				} else {
					domain = user.substring(0, slashIdx);
					user = user.substring(slashIdx + 1);
				}
				login = loginService.tryLogin(req, domain, user, password);
			} catch (Throwable e) {
				log.error("Caught execption during login", e);
				// On unexpected errors, such as a missing user parameter, logout clears the
				// session's login and its retry counter.
				loginService.logout(req);
			}
		}
		// After a logout, wasPost is false, so the page shows 401 unless the session is locked;
		// after a failed attempt, it shows 403.
		writeResponse(req, resp, login, ! isLogout);
	}

	public void setLoginService(HttpHttpLoginService loginService) {
		this.loginService = loginService;
	}
	
	@Override
	public String getServletInfo() {
		return HttpLoginServlet.class.getSimpleName();
	}

}
