/*
 * Tests the JSON that TinyLogServlet serves: a list whose first object holds the root level and
 * output format, and whose further objects each give a context and its level. Configuration comes
 * either from servlet init parameters or from a properties table passed to updated, and entries
 * with bad names or unknown levels are dropped. Each test starts its own Jetty server through get,
 * and stop shuts it down after the test.
 */
package org.evdevia.gwt.tinylog.osgi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Test;

public class TinyLogServletTest {
	private Server server;

	/**
	 * Starts a server on a free port for this servlet alone, then asserts status 200, the JSON
	 * type and the no-cache header before returning the body; init parameters on the holder must
	 * be set before this call.
	 */
	private String get(ServletHolder holder) throws Exception {
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(holder, "/gwt-tinylog");
		server.setHandler(context);
		server.start();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + server.getURI().getPort() + "/gwt-tinylog").openConnection();
		assertEquals(200, conn.getResponseCode());
		assertEquals("application/json", conn.getContentType());
		assertEquals("no-cache", conn.getHeaderField("Cache-Control"));
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	@Test
	public void answersDefaultsWithoutConfiguration() throws Exception {
		assertEquals("[ { \"level\":\"INFO\" ,\n    \"outputFormat\":\"DEFAULT\" }\n]\n", get(new ServletHolder(new TinyLogServlet())));
	}

	@Test
	public void takesInitParameters() throws Exception {
		ServletHolder holder = new ServletHolder(new TinyLogServlet());
		holder.setInitParameter("rootLogLevel", "WARN");
		holder.setInitParameter("outputFormat", "SHORT");
		// Only TimeZoneRegistry=DEBUG survives: the entries with a hyphenated name, with no '=',
		// with an unknown level, and with a space before the level are all dropped.
		holder.setInitParameter("logLevel", "TimeZoneRegistry=DEBUG,bad-name=ERROR,nolevel,ForeignForm=LOUD,LogEngine= WARN");
		assertEquals("[ { \"level\":\"WARN\" ,\n    \"outputFormat\":\"SHORT\" },\n"
				+ "  { \"context\":\"TimeZoneRegistry\", \"level\":\"DEBUG\"}\n]\n", get(holder));
	}

	@Test
	public void takesConfigAdminPropertiesAndSkipsBadOnes() throws Exception {
		TinyLogServlet servlet = new TinyLogServlet();
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put("tinylog.rootLogger", "ERROR");
		// LONG is not accepted and falls back to DEFAULT, as the expected start shows.
		props.put("tinylog.outputFormat", "LONG");
		props.put("tinylog.logger.AbstrSpinBox", "DEBUG");
		props.put("tinylog.logger.ForeignForm", "LOUD");
		props.put("tinylog.logger.bad/name", "DEBUG");
		servlet.updated(props);
		String json = get(new ServletHolder(servlet));
		assertTrue(json, json.startsWith("[ { \"level\":\"ERROR\" ,\n    \"outputFormat\":\"DEFAULT\" },\n"));
		assertTrue(json, json.endsWith("  { \"context\":\"AbstrSpinBox\", \"level\":\"DEBUG\"}\n]\n"));
		// Four lines in all, namely the two lines of the root object, the single AbstrSpinBox
		// entry and the closing bracket, so the ForeignForm and bad/name entries are gone.
		assertEquals(2, json.split("\n").length - 2);
	}
}
