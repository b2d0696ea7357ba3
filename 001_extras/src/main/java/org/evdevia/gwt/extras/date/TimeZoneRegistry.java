/*
 * Caches time zones loaded on demand by HTTP GET from TIME_ZONE_BASE_URL plus the zone ID, and the
 * list of all IDs loaded from the base URL itself, and converts between second timestamps, Dates
 * and text in a chosen zone. Loading is asynchronous: fetchTimeZone and fetchAllTimeZoneIDs return
 * null until the response arrives, then fire TimeZoneLoadedEvent with the zone ID, or null for the
 * ID list. Each conversion looks its zone up through fetchTimeZone and uses the browser's local
 * zone while it is missing, so callers repeat the conversion after the event.
 */
package org.evdevia.gwt.extras.date;

import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.core.client.JsonUtils;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.i18n.client.TimeZone;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.evdevia.gwt.extras.base.AbstrHasHandlers;
import org.evdevia.gwt.extras.events.TimeZoneLoadedEvent;
import org.evdevia.gwt.extras.handlers.TimeZoneLoadedHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasTimeZoneLoadedHandler;
import org.evdevia.gwt.tinylog.logging.JsLog;
import org.evdevia.gwt.tinylog.logging.LogEngine;

public class TimeZoneRegistry extends AbstrHasHandlers implements
    HasTimeZoneLoadedHandler, TimeStampConverter {
	private final static JsLog log = LogEngine
	    .getLog("TimeZoneRegistry");

	public final static String TIME_ZONE_BASE_URL = "/gwt-timezone-info/";

	public final static TimeZoneRegistry INSTANCE = new TimeZoneRegistry();

	/**
	 * A key mapped to null marks a request in flight; a missing key means never requested or
	 * failed, so the next fetch sends a new request.
	 */
	private final Map<String, TimeZone> timeZones = new HashMap<String, TimeZone>();

	/**
	 * Set only by a successful list response; while null, each fetchAllTimeZoneIDs call sends a
	 * request.
	 */
	private JsArrayString allTimeZoneIDs = null;

	protected TimeZoneRegistry() {
	}

	/**
	 * Also false while a request is pending, because the placeholder value is null.
	 */
	public boolean isTimeZoneLoaded(final String id) {
		TimeZone tz = timeZones.get(id);
		return tz != null;
	}

	public TimeZone fetchTimeZone(final String id) {
		TimeZone tz = timeZones.get(id);
		if (tz == null) {
			// The null placeholder keeps repeated calls from sending duplicate requests.
			if (timeZones.containsKey(id)) // Pending HTTP fetch
				return null;
			RequestBuilder rb = new RequestBuilder(RequestBuilder.GET,
			    TIME_ZONE_BASE_URL + id);
			try {
				rb.sendRequest(null, new RequestCallback() {
					@Override
					public void onResponseReceived(final Request request,
					    final Response response) {
						if (response.getStatusCode() == 200) {
							TimeZone nTz = TimeZone
							    .createTimeZone(response
							        .getText());
							// The zone is stored before the event fires, so handlers that call
							// fetchTimeZone receive it at once.
							timeZones.put(id, nTz);
							TimeZoneLoadedEvent.fire(
							    TimeZoneRegistry.this,
							    id);
						} else {
							// Dropping the placeholder lets a later call retry.
							timeZones.remove(id);
							log.error("HTTP request for time zone ["
							    + id
							    + "] returned status ["
							    + response.getStatusCode()
							    + "].");
						}
					}

					@Override
					public void onError(final Request request,
					    final Throwable exception) {
						timeZones.remove(id);
						log.error(
						    "HTTP request for time zone [" + id
						        + "] failed", exception);
					}
				});
				// Fill a dummy value while waiting for the
				// server to ship the correct data
				timeZones.put(id, null);
			} catch (RequestException e) {
				// No placeholder was stored because sendRequest threw first, so the next call
				// retries.
				log.error("Error issuing HTTP request for time zone ["
				    + id + "]", e);
			}
		}
		// Null on the first call and while pending; the zone arrives later through
		// TimeZoneLoadedEvent.
		return tz;
	}

	public JsArrayString fetchAllTimeZoneIDs() {
		if (allTimeZoneIDs == null) {
			RequestBuilder rb = new RequestBuilder(RequestBuilder.GET,
			    TIME_ZONE_BASE_URL);
			try {
				rb.sendRequest(null, new RequestCallback() {
					@Override
					public void onResponseReceived(final Request request,
					    final Response response) {
						if (response.getStatusCode() == 200) {
							allTimeZoneIDs = JsonUtils.safeEval(response
							    .getText());
							TimeZoneLoadedEvent.fire(
							    TimeZoneRegistry.this,
							    null);
						} else
							log.error("HTTP request for the list of time zone IDs returned status ["
							    + response.getStatusCode()
							    + "].");
					}

					@Override
					public void onError(final Request request,
					    final Throwable exception) {
						log.error(
						    "HTTP request for the list of time zone IDs failed",
						    exception);
					}
				});
			} catch (RequestException e) {
				log.error("Error issuing HTTP request for the list of time zone IDs",
				    e);
			}
		}
		return allTimeZoneIDs;
	}

	public String formatDateTime(final DateTimeFormat fmt,
	    final double utcSeconds, final String timeZoneId) {
		TimeZone tz = null;
		if (timeZoneId != null)
			tz = fetchTimeZone(timeZoneId);
		Date date = new Date((long) (utcSeconds * 1000.0));
		// With no ID or no loaded zone the Date is formatted in the browser's local zone.
		if (tz == null)
			return fmt.format(date);
		else
			return fmt.format(date, tz);
	}

	public double parseDateTime(final DateTimeFormat fmt, final String s,
	    final String timeZoneId) {
		// parseStrict throws IllegalArgumentException when the text does not match the pattern.
		Date date = fmt.parseStrict(s);
		return convertDate(date, timeZoneId);
	}

	@Override
	public double convertDate(final Date date, final String timeZoneId) {
		// Return date as seconds, taking a
		// time zone into account
		TimeZone tz = null;
		if (timeZoneId != null)
			tz = fetchTimeZone(timeZoneId);
		if (tz == null)
			return date.getTime() * 0.001;
		// The Date's wall-clock fields are reread in the zone: shift by the standard-offset
		// difference in minutes, then subtract the daylight adjustment. If both offsets match and
		// adj is 60, the result is getTime()/1000 minus 3600.
		int oldOffset = date.getTimezoneOffset();
		Date d = new Date(date.getTime()
		    + (tz.getStandardOffset() - oldOffset) * 60 * 1000);
		int adj = tz.getDaylightAdjustment(date);
		return d.getTime() * 0.001 - 60 * adj;
	}

	@Override
	public Date convertTimeStamp(final double seconds,
	    final String timeZoneId) {
		// Return java.util.Date taking a time zone
		// into account
		TimeZone tz = null;
		if (timeZoneId != null)
			tz = fetchTimeZone(timeZoneId);
		// -- Take only millis --
		Date date = new Date(Math.round(seconds * 1000.0));
		if (tz == null)
			return date;
		int adj = tz.getDaylightAdjustment(date);
		/*
		 * From the 'time zone' t and the 'daylight adjustment' d determine the
		 * 'time-zone/unadjusted' timestamp z.
		 * 
		 * The relationship is: Date.getTimezoneOffset() computes m = o - t +
		 * d;
		 * 
		 * The corrected value will be c = o - m
		 */
		int oldOffset = date.getTimezoneOffset();
		date.setTime(date.getTime()
		    + (oldOffset - tz.getStandardOffset() + adj) * 60 * 1000);
		// Example: local offset moves from -60 to -120 after the shift, so the time moves back
		// another 60 minutes.
		if (oldOffset != date.getTimezoneOffset())
			// We may have stepped over a DST boundary,
			// revert adjustment to DST boundary
			date.setTime(date.getTime()
			    + (date.getTimezoneOffset() - oldOffset) * 60 * 1000);

		return date;
	}

	@Override
	public int getDaylightAdjustment(final double seconds,
	    final String timeZoneId) {
		// -- Take only millis --
		Date date = new Date(Math.round(seconds * 1000.0));
		TimeZone tz = null;
		if (timeZoneId != null)
			tz = fetchTimeZone(timeZoneId);
		// Example: January offset -60 and July -120 give standard -60; a summer date at -120
		// yields 60.
		if (tz == null) // the local time zone: its standard offset is the larger one
			return Math.max(new Date(date.getYear(), 0, 1).getTimezoneOffset(), new Date(date.getYear(), 6, 1).getTimezoneOffset())
			    - date.getTimezoneOffset();
		return tz.getDaylightAdjustment(date);
	}

	@Override
	public HandlerRegistration addTimeZoneLoadedHandler(
	    final TimeZoneLoadedHandler handler) {
		// Handlers receive each TimeZoneLoadedEvent, whether for a single zone or the ID list.
		return super.addHandler(handler, TimeZoneLoadedEvent.getType());
	}
}
