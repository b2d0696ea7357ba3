/*
 * Signals a change in whether redo is available, handing handlers only the new boolean through
 * onRedoEnabledChanged. getType creates the shared type key on its first call. fire constructs and
 * dispatches an event through the source only after that key exists, so firing before any handler
 * has registered does nothing.
 */
package org.evdevia.gwt.extras.events;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.RedoEnabledChangeHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasRedoEnabledChangeHandlers;

public class RedoEnabledChangeEvent extends GwtEvent<RedoEnabledChangeHandler> {
	private static Type<RedoEnabledChangeHandler> TYPE;

	private final boolean redoEnabled;

	public RedoEnabledChangeEvent(boolean redoEnabled) {
		super();
		this.redoEnabled = redoEnabled;
	}

	/**
	 * @return the redoEnabled
	 */
	public boolean isRedoEnabled() {
		return redoEnabled;
	}

	@Override
	protected void dispatch(RedoEnabledChangeHandler handler) {
		handler.onRedoEnabledChanged(isRedoEnabled());
	}

	public static Type<RedoEnabledChangeHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<RedoEnabledChangeHandler>();
		}

		return TYPE;
	}

	@Override
	public Type<RedoEnabledChangeHandler> getAssociatedType() {
		return TYPE;
	}

	public static <X extends HasRedoEnabledChangeHandlers & HasHandlers> void fire(X source, boolean redoEnabled) {
		// A null TYPE means getType was never called, hence no handler is registered, and no event
		// object is created.
		if (TYPE != null) {
			RedoEnabledChangeEvent event = new RedoEnabledChangeEvent(redoEnabled);
			source.fireEvent(event);
		}
	}
}
