/*
 * Browser tests of TimeZoneRegistry's asynchronous loading: a fetch returns null before the data
 * is there, and a TimeZoneLoadedEvent later reports the load. After that the zone is used to
 * format and convert timestamps given in seconds since the epoch.
 */
package org.evdevia.gwt.extras.date;

import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.junit.client.GWTTestCase;

import java.util.Date;

import org.evdevia.gwt.extras.events.TimeZoneLoadedEvent;
import org.evdevia.gwt.extras.handlers.TimeZoneLoadedHandler;

public class TimeZoneRegistryGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	public void testFetchesAZoneAndConvertsInIt() {
		final TimeZoneRegistry registry = TimeZoneRegistry.INSTANCE;
		assertNull(registry.fetchTimeZone("Europe/Berlin"));
		assertFalse(registry.isTimeZoneLoaded("Europe/Berlin"));
		// The registry is one shared instance and its handlers stay registered, so each handler
		// ignores events meant for other loads.
		registry.addTimeZoneLoadedHandler(new TimeZoneLoadedHandler() {
			@Override
			public void onTimeZoneLoaded(TimeZoneLoadedEvent event) {
				if (!"Europe/Berlin".equals(event.getTimeZoneId()))
					return;
				assertTrue(registry.isTimeZoneLoaded("Europe/Berlin"));
				// 2000-07-01 12:00 UTC is 14:00 summer time in Berlin, 2000-01-01 12:00 UTC is 13:00
				DateTimeFormat fmt = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm");
				assertEquals("2000-07-01 14:00", registry.formatDateTime(fmt, 962452800, "Europe/Berlin"));
				assertEquals("2000-01-01 13:00", registry.formatDateTime(fmt, 946728000, "Europe/Berlin"));
				Date local = registry.convertTimeStamp(962452800, "Europe/Berlin");
				assertEquals(14, local.getHours());
				// convertDate exactly undoes convertTimeStamp for this summer time.
				assertEquals(962452800, registry.convertDate(local, "Europe/Berlin"), 0);
				// The daylight adjustment is given in minutes.
				assertEquals(60, registry.getDaylightAdjustment(962452800, "Europe/Berlin"));
				finishTest();
			}
		});
		// The test waits up to 20 s for finishTest to be called from the handler.
		delayTestFinish(20000);
	}

	public void testFetchesTheIdList() {
		final TimeZoneRegistry registry = TimeZoneRegistry.INSTANCE;
		assertNull(registry.fetchAllTimeZoneIDs());
		registry.addTimeZoneLoadedHandler(new TimeZoneLoadedHandler() {
			@Override
			public void onTimeZoneLoaded(TimeZoneLoadedEvent event) {
				// The load of the ID list is announced with a null zone ID.
				if (event.getTimeZoneId() != null)
					return;
				JsArrayString ids = registry.fetchAllTimeZoneIDs();
				assertEquals("Africa/Abidjan", ids.get(0));
				// The list is checked only at its two ends.
				assertEquals("GMT-12:30", ids.get(ids.length() - 1));
				finishTest();
			}
		});
		delayTestFinish(20000);
	}
}
