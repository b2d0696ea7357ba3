/*
 * Announces that a time zone has been loaded, passing the whole event so handlers read the zone id
 * through getTimeZoneId. The constructor is protected, so other packages obtain events through
 * fire or subclasses; fire stays silent until getType has lazily created the shared type key.
 */
package org.evdevia.gwt.extras.events;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.TimeZoneLoadedHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasTimeZoneLoadedHandler;

public class TimeZoneLoadedEvent extends GwtEvent<TimeZoneLoadedHandler> {
	private static Type<TimeZoneLoadedHandler> TYPE;
	private final String timeZoneId;

	protected TimeZoneLoadedEvent(String timeZoneId) {
		this.timeZoneId = timeZoneId;
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	@Override
	public Type<TimeZoneLoadedHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(TimeZoneLoadedHandler handler) {
		handler.onTimeZoneLoaded(this);
	}

	public static Type<TimeZoneLoadedHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<TimeZoneLoadedHandler>();
		}
		return TYPE;
	}

	public static <S extends HasTimeZoneLoadedHandler & HasHandlers> void fire(S source, String timeZoneId) {
		// No type key yet means no registered handler, so nothing is built or dispatched.
		if (TYPE != null) {
			TimeZoneLoadedEvent event = new TimeZoneLoadedEvent(timeZoneId);
			source.fireEvent(event);
		}
	}
}
