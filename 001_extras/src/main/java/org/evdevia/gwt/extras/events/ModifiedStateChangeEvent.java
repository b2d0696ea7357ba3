/*
 * Signals a change of a modified flag, handing handlers only the new boolean through
 * onModifiedChanged. getType creates the shared type key on its first call. fire constructs and
 * dispatches an event through the source only after that key exists, so firing before any handler
 * has registered does nothing.
 */
package org.evdevia.gwt.extras.events;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.ModifiedStateChangeHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasModifiedStateChangeHandlers;

public class ModifiedStateChangeEvent extends GwtEvent<ModifiedStateChangeHandler> {
	private static Type<ModifiedStateChangeHandler> TYPE;

	private final boolean modified;

	public ModifiedStateChangeEvent(boolean modified) {
		super();
		this.modified = modified;
	}

	/**
	 * @return the modified
	 */
	public boolean isModified() {
		return modified;
	}

	@Override
	protected void dispatch(ModifiedStateChangeHandler handler) {
		handler.onModifiedChanged(isModified());
	}

	public static Type<ModifiedStateChangeHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<ModifiedStateChangeHandler>();
		}

		return TYPE;
	}

	@Override
	public Type<ModifiedStateChangeHandler> getAssociatedType() {
		return TYPE;
	}

	public static <X extends HasModifiedStateChangeHandlers & HasHandlers> void fire(X source, boolean modified) {
		// A null TYPE means getType was never called, hence no handler is registered, and no event
		// object is created.
		if (TYPE != null) {
			ModifiedStateChangeEvent event = new ModifiedStateChangeEvent(modified);
			source.fireEvent(event);
		}
	}
}
