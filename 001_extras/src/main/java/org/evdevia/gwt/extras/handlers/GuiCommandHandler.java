/*
 * Callback that receives only the command carried by a GuiCommandEvent.
 */
package org.evdevia.gwt.extras.handlers;

import com.google.gwt.event.shared.EventHandler;

import org.evdevia.gwt.extras.commands.IGuiCommand;

public interface GuiCommandHandler extends EventHandler {
	void onGuiCommand(IGuiCommand cmd);
}
