/*
 * Pairs a key event filter with the action run when it matches.
 */
package org.evdevia.gwt.extras.keyboard;

public interface KeyboardCmd {

	KeyboardEventFilter getFilter();

	void execute();
	
}
