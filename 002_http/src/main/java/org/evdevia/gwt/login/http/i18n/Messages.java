/*
 * Loads the login page's message properties bundle for a locale through this class's loader,
 * without the default-locale fallback, and retries with English when no bundle is found for it.
 */
package org.evdevia.gwt.login.http.i18n;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the login page; English where the locale has none.
 */
public final class Messages {
	private static final String BUNDLE_NAME = "org.evdevia.gwt.login.http.i18n.messages";

	/**
	 * With no fallback locale, the JVM default locale is not tried between the requested locale
	 * and English.
	 */
	private static final ResourceBundle.Control NO_FALLBACK = ResourceBundle.Control
			.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES);

	private Messages() {
	}

	public static ResourceBundle getLocalizedVersion(Locale locale) {
		ClassLoader cl = Messages.class.getClassLoader();
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale, cl, NO_FALLBACK);
		} catch (MissingResourceException e) {
			return ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH, cl, NO_FALLBACK);
		}
	}
}
