/*
 * Callback receiving the whole TimeZoneLoadedEvent, whose getTimeZoneId gives the loaded zone.
 */
package org.evdevia.gwt.extras.handlers;

import com.google.gwt.event.shared.EventHandler;

import org.evdevia.gwt.extras.events.TimeZoneLoadedEvent;

public interface TimeZoneLoadedHandler extends EventHandler {
	void onTimeZoneLoaded(TimeZoneLoadedEvent event);
}
