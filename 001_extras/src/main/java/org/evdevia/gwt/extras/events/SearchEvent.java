/*
 * Delivers a search string to registered handlers, passing the whole event so they read it through
 * getSearchString. The constructor is protected, so other packages obtain events only through fire
 * or subclasses, and fire does nothing until getType has created the type key.
 */
package org.evdevia.gwt.extras.events;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.SearchHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasSearchHandler;

public class SearchEvent extends GwtEvent<SearchHandler> {
	private static Type<SearchHandler> TYPE;

	private final String searchString;

	protected SearchEvent(String searchString) {
		this.searchString = searchString;
	}

	public String getSearchString() {
		return searchString;
	}

	@Override
	public Type<SearchHandler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(SearchHandler handler) {
		handler.onSearch(this);
	}

	public static Type<SearchHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<SearchHandler>();
		}
		return TYPE;
	}

	public static <S extends HasSearchHandler & HasHandlers> void fire(S source, String searchString) {
		// No type key yet means no registered handler, so nothing is built or dispatched.
		if (TYPE != null) {
			SearchEvent event = new SearchEvent(searchString);
			source.fireEvent(event);
		}
	}
}
