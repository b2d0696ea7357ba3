/*
 * Broadcasts an IGuiCommand to registered handlers, passing the command itself rather than the
 * event to onGuiCommand. getType creates the shared type key on first use, and fire only builds
 * and dispatches an event once that key exists.
 */
package org.evdevia.gwt.extras.events;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.commands.IGuiCommand;
import org.evdevia.gwt.extras.handlers.GuiCommandHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasGuiCommandHandlers;

public class GuiCommandEvent extends GwtEvent<GuiCommandHandler> {
	private static Type<GuiCommandHandler> TYPE;
	
	private final IGuiCommand cmd;

	public GuiCommandEvent(IGuiCommand cmd) {
		this.cmd = cmd;
	}
	
	@Override
	protected void dispatch(GuiCommandHandler handler) {
		handler.onGuiCommand(cmd);
	}
	
	public static Type<GuiCommandHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<GuiCommandHandler>();
		}
		return TYPE;
	}

	@Override
	public Type<GuiCommandHandler> getAssociatedType() {
		return TYPE;
	}
	
	public static <X extends HasGuiCommandHandlers & HasHandlers> void fire(X source, IGuiCommand cmd) {
		// Skipped while TYPE is null, since no handler can have registered under a key that does
		// not exist yet.
		if (TYPE != null) {
			GuiCommandEvent event = new GuiCommandEvent(cmd);
			source.fireEvent(event);
		}
	}
}
