/*
 * On start, registers one TinyLogServlet as a ManagedService under the PID, so Config Admin can
 * deliver its configuration. It also opens a tracker that registers the same servlet at the alias
 * on each HTTP service as that service appears. When a service goes away, the tracker unregisters
 * the alias there. Stop closes the tracker, which removes the services it still tracks.
 */
package org.evdevia.gwt.tinylog.osgi;

import java.util.Hashtable;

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
 * Registers the log level servlet with Config Admin and with each HTTP
 * service, at the path the client LogEngine reads.
 */
public class Activator implements BundleActivator {
    private static final Logger log = LoggerFactory.getLogger(Activator.class);

    public static final String PID = "org.evdevia.gwt.tinylog";
    /**
     * Equal to LogEngine.CONFIG_URL, the path the client requests its levels from.
     */
    public static final String ALIAS = "/gwt-tinylog";

    private ServiceTracker<HttpService, HttpService> httpTracker;

    @Override
    public void start(BundleContext context) throws Exception {
        final TinyLogServlet servlet = new TinyLogServlet();
        final Hashtable<String, Object> props = new Hashtable<String, Object>();
        props.put(Constants.SERVICE_PID, PID);
        context.registerService(ManagedService.class, servlet, props);

        httpTracker = new ServiceTracker<HttpService, HttpService>(context, HttpService.class, null) {
            @Override
            public HttpService addingService(ServiceReference<HttpService> reference) {
                final HttpService http = super.addingService(reference);
                try {
                    // A failure is only logged, and the service is still returned and so stays
                    // tracked.
                    http.registerServlet(ALIAS, servlet, null, null);
                } catch (Exception e) {
                    log.error("Cannot register the log level servlet at [" + ALIAS + "]", e);
                }
                return http;
            }

            @Override
            public void removedService(ServiceReference<HttpService> reference, HttpService http) {
                // Unregistering before super.removedService, which releases the service, keeps the
                // service usable for this call.
                http.unregister(ALIAS);
                super.removedService(reference, http);
            }
        };
        httpTracker.open();
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        httpTracker.close();
    }
}
