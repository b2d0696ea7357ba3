/*
 * Tests TimeZoneInfoServlet over real HTTP. One embedded Jetty server, started once for the class
 * on a free port, maps the servlet under /gwt-timezone-info/, and the path after it is read as a
 * time zone id. An empty id returns the list of all ids; a named zone or a fixed GMT offset
 * returns an object with transitions, names, id and std_offset in minutes. Unknown ids answer 500.
 */
package org.evdevia.gwt.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class TimeZoneInfoServletTest {
	private static Server server;
	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(TimeZoneInfoServlet.class, "/gwt-timezone-info/*");
		server.setHandler(context);
		server.start();
		base = "http://localhost:" + server.getURI().getPort() + "/gwt-timezone-info/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Asserts the status first; for anything but 200 it returns null without reading the body, and
	 * for 200 it also requires the exact content type application/json, with no charset suffix.
	 */
	private static String get(String id, int expectedStatus) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + id).openConnection();
		assertEquals(expectedStatus, conn.getResponseCode());
		if (expectedStatus != 200)
			return null;
		assertEquals("application/json", conn.getContentType());
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void listsTheIdsSortedThenUtcAndOffsets() throws IOException {
		String list = get("", 200);
		// The list starts with the region ids in alphabetical order, followed by UTC and then the
		// fixed offsets from GMT+00:30, ending with GMT-12:00 and GMT-12:30.
		assertTrue(list, list.startsWith("[\"Africa/Abidjan\",\"Africa/Accra\","));
		assertTrue(list.indexOf("\"Europe/Berlin\"") < list.indexOf("\"Europe/Zurich\""));
		assertTrue(list, list.contains("\"Pacific/Wallis\",\"UTC\",\"GMT+00:30\""));
		assertTrue(list, list.endsWith("\"GMT-12:00\",\"GMT-12:30\"]"));
	}

	@Test
	public void deliversNamedZones() throws IOException {
		String berlin = get("Europe/Berlin", 200);
		assertTrue(berlin, berlin.contains("\"id\": \"Europe/Berlin\""));
		// std_offset is in minutes: Berlin's standard offset of one hour is 60.
		assertTrue(berlin, berlin.contains("\"std_offset\": 60"));
		// UTC comes back with no transitions and two names, UTC and GMT.
		assertEquals("{\"transitions\": [], \"names\": [\"UTC\",\"GMT\"], \"id\": \"UTC\", \"std_offset\": 0}", get("UTC", 200));
	}

	@Test
	public void deliversFixedOffsets() throws IOException {
		// A fixed offset has no transitions and its id as sole name; 5*60+30 = 330 minutes, and
		// GMT-03:00 gives -180.
		assertEquals("{\"transitions\": [], \"names\": [\"GMT+05:30\"], \"id\": \"GMT+05:30\", \"std_offset\": 330}", get("GMT+05:30", 200));
		assertTrue(get("GMT-03:00", 200).contains("\"std_offset\": -180"));
	}

	/**
	 * An unknown region and an offset without the hh:mm form both answer 500.
	 */
	@Test
	public void refusesUnknownIds() throws IOException {
		get("Mars/Olympus_Mons", 500);
		get("GMT+5", 500);
	}
}
