/*
 * Lets a widget accept SearchHandler listeners, returning a HandlerRegistration that can later
 * remove each one.
 */
package org.evdevia.gwt.extras.handlers.hashandlers;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.SearchHandler;

public interface HasSearchHandler extends HasHandlers {

	HandlerRegistration addSearchHandler(SearchHandler handler);

}
