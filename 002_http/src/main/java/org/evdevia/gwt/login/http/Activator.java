/*
 * Wires the login pieces at bundle start: a ConfigurationService that Configuration Admin feeds
 * under PID, a login service reading from it, and a servlet using that login service. The
 * configuration and login services go into the service registry; a ServiceTracker then registers
 * the servlet at the login URL and a stylesheet beside it on every HttpService that appears, and
 * removes both when that service goes or the bundle stops.
 */
package org.evdevia.gwt.login.http;

import java.util.Hashtable;

import org.evdevia.util.http.sec.HttpLoginService;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.http.HttpService;
import org.osgi.util.tracker.ServiceTracker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates and joins the login service, its configuration and the login page,
 * and registers the page and its stylesheet with each HTTP service.
 */
public class Activator implements BundleActivator {
	private final static Logger log = LoggerFactory.getLogger(Activator.class);

	public static final String PID = "org.evdevia.gwt.login.http";

	private ServiceTracker<HttpService, HttpService> httpTracker;

	@Override
	public void start(BundleContext context) throws Exception {
		ConfigurationService configurationService = new ConfigurationService();
		final HttpHttpLoginService loginService = new HttpHttpLoginService();
		loginService.setConfigurationService(configurationService);
		final HttpLoginServlet servlet = new HttpLoginServlet();
		servlet.setLoginService(loginService);

		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put(Constants.SERVICE_PID, PID);
		// A ManagedService registered with SERVICE_PID gets the configuration stored under that
		// PID through its updated method.
		context.registerService(ManagedService.class, configurationService, props);
		context.registerService(HttpLoginService.class, loginService, null);

		// The URL is read once here, so both paths stay fixed for the tracker's life; it must
		// contain a slash, or substring(0, -1) throws. For example, "/a/login" puts the stylesheet
		// at "/a/http-login.css".
		final String loginUrl = loginService.getLoginUrl();
		final String cssUrl = loginUrl.substring(0, loginUrl.lastIndexOf('/')) + "/http-login.css";
		httpTracker = new ServiceTracker<HttpService, HttpService>(context, HttpService.class, null) {
			@Override
			public HttpService addingService(ServiceReference<HttpService> reference) {
				HttpService http = super.addingService(reference);
				try {
					http.registerServlet(loginUrl, servlet, null, null);
					http.registerResources(cssUrl, "/org/evdevia/gwt/login/http/http-login.css", null);
				} catch (Exception e) {
					log.error("Cannot register the login page at [" + loginUrl + "]", e);
				}
				return http;
			}

			@Override
			public void removedService(ServiceReference<HttpService> reference, HttpService http) {
				try {
					http.unregister(loginUrl);
					http.unregister(cssUrl);
				} catch (IllegalArgumentException e) {
					// not registered: addingService failed
				}
				super.removedService(reference, http);
			}
		};
		httpTracker.open();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Closing calls removedService for each tracked HttpService; the services registered in
		// start are removed by the framework when the bundle stops.
		httpTracker.close();
	}
}
