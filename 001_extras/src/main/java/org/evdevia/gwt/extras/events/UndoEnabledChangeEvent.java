/*
 * Signals a change in whether undo is available, handing handlers only the new boolean through
 * onUndoEnabledChanged. getType creates the shared type key on its first call. fire constructs and
 * dispatches an event through the source only after that key exists, so firing before any handler
 * has registered does nothing.
 */
package org.evdevia.gwt.extras.events;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.UndoEnabledChangeHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasUndoEnabledChangeHandlers;

public class UndoEnabledChangeEvent extends GwtEvent<UndoEnabledChangeHandler> {
	private static Type<UndoEnabledChangeHandler> TYPE;

	private final boolean undoEnabled;
	
	public UndoEnabledChangeEvent(boolean undoEnabled) {
		this.undoEnabled = undoEnabled;
	}

	/**
	 * @return the undoEnabled
	 */
	public boolean isUndoEnabled() {
		return undoEnabled;
	}

	@Override
	protected void dispatch(UndoEnabledChangeHandler handler) {
		handler.onUndoEnabledChanged(isUndoEnabled());
	}
	
	public static Type<UndoEnabledChangeHandler> getType() {
		if (TYPE == null) {
			TYPE = new Type<UndoEnabledChangeHandler>();
		}
	  
		return TYPE;
	}

	@Override
  public Type<UndoEnabledChangeHandler> getAssociatedType() {
	  return TYPE;
  }

	public static <X extends HasUndoEnabledChangeHandlers & HasHandlers> void fire(X source, boolean undoEnabled) {
		// A null TYPE means getType was never called, hence no handler is registered, and no event
		// object is created.
		if (TYPE != null) {
			UndoEnabledChangeEvent event = new UndoEnabledChangeEvent(undoEnabled);
			source.fireEvent(event);
		}
	}
	
	
}
