/*
 * Lets a widget accept GuiCommandHandler listeners, returning a HandlerRegistration that can later
 * remove each one.
 */
package org.evdevia.gwt.extras.handlers.hashandlers;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.GuiCommandHandler;

public interface HasGuiCommandHandlers extends HasHandlers {

	HandlerRegistration addGuiCommandHandler(GuiCommandHandler handler);

}
