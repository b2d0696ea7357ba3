/*
 * Lets a widget accept ModifiedStateChangeHandler listeners, returning a HandlerRegistration
 * through which each one can later be removed.
 */
package org.evdevia.gwt.extras.handlers.hashandlers;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.ModifiedStateChangeHandler;

public interface HasModifiedStateChangeHandlers extends HasHandlers {

	HandlerRegistration addModifiedStateChangeHandler(ModifiedStateChangeHandler handler);

}
