/*
 * Callback receiving only the new undo-enabled flag from UndoEnabledChangeEvent.
 */
package org.evdevia.gwt.extras.handlers;

import com.google.gwt.event.shared.EventHandler;

public interface UndoEnabledChangeHandler extends EventHandler {
	void onUndoEnabledChanged(boolean undoEnabled);
}
