/*
 * Callback receiving only the new modified flag from ModifiedStateChangeEvent.
 */
package org.evdevia.gwt.extras.handlers;

import com.google.gwt.event.shared.EventHandler;

public interface ModifiedStateChangeHandler extends EventHandler {
	void onModifiedChanged(boolean modified);
}
