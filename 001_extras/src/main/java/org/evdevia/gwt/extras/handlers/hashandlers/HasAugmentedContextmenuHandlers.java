/*
 * Lets a widget accept AugmentedContextmenuHandler listeners, returning a HandlerRegistration
 * through which each one can later be removed.
 */
package org.evdevia.gwt.extras.handlers.hashandlers;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.AugmentedContextmenuHandler;

public interface HasAugmentedContextmenuHandlers extends HasHandlers {

	HandlerRegistration addAugmentedContextmenuHandler(AugmentedContextmenuHandler handler);

}
