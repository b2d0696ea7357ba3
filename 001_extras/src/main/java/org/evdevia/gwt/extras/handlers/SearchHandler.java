/*
 * Callback receiving the whole SearchEvent, from which the search string is read.
 */
package org.evdevia.gwt.extras.handlers;

import com.google.gwt.event.shared.EventHandler;

import org.evdevia.gwt.extras.events.SearchEvent;

public interface SearchHandler extends EventHandler {
	void onSearch(SearchEvent event);
}
