/*
 * Lets a widget accept UndoEnabledChangeHandler listeners, returning a HandlerRegistration through
 * which each can later be removed.
 */
package org.evdevia.gwt.extras.handlers.hashandlers;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.UndoEnabledChangeHandler;

public interface HasUndoEnabledChangeHandlers extends HasHandlers {
    
	HandlerRegistration addUndoEnabledChangeHandler(UndoEnabledChangeHandler handler);

}
