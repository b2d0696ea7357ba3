/*
 * Callback receiving only the new redo-enabled flag from RedoEnabledChangeEvent.
 */
package org.evdevia.gwt.extras.handlers;

import com.google.gwt.event.shared.EventHandler;

public interface RedoEnabledChangeHandler extends EventHandler {
	void onRedoEnabledChanged(boolean redoEnabled);
}
