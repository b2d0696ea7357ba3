/*
 * Lets a widget accept TimeZoneLoadedHandler listeners, returning a HandlerRegistration through
 * which each can later be removed.
 */
package org.evdevia.gwt.extras.handlers.hashandlers;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.TimeZoneLoadedHandler;

public interface HasTimeZoneLoadedHandler extends HasHandlers {

	HandlerRegistration addTimeZoneLoadedHandler(TimeZoneLoadedHandler handler);

}
