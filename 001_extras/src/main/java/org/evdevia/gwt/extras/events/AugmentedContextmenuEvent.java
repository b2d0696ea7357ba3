/*
 * Carries a browser context-menu event and its client coordinates to registered handlers, and lets
 * any handler ask that the native menu be suppressed. fire builds the event, dispatches it through
 * the source's fireEvent, then reads back the suppression flag that handlers may have set during
 * that dispatch. The returned boolean tells the caller whether to block the native menu.
 */
package org.evdevia.gwt.extras.events;

import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HasHandlers;

import org.evdevia.gwt.extras.handlers.AugmentedContextmenuHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasAugmentedContextmenuHandlers;

public class AugmentedContextmenuEvent extends GwtEvent<AugmentedContextmenuHandler> {
	private static Type<AugmentedContextmenuHandler> TYPE;

	private final ContextMenuEvent event;
	private final int clientX;
	private final int clientY;

	/**
	 * Starts false; only handlers change it, and fire reads it once dispatch has returned.
	 */
	private boolean suppressNativeMenu;
	
	protected AugmentedContextmenuEvent(ContextMenuEvent source, int clientX, int clientY) {
		this.event = source;
		this.clientX = clientX;
		this.clientY = clientY;
	}

	/**
	 * Gets the source event.
	 */
	public ContextMenuEvent getSourceEvent() {
		return event;
	}

	public int getClientX() {
		return clientX;
	}

	public int getClientY() {
		return clientY;
	}

	@Override
	protected void dispatch(AugmentedContextmenuHandler handler) {
		handler.onAugmentedContextmenu(this);
	}

	public void setSuppressNativeMenu(boolean suppressNativeMenu) {
		this.suppressNativeMenu = suppressNativeMenu;
	}

	public boolean isSuppressNativeMenu() {
		return suppressNativeMenu;
	}
	
	@Override
	public Type<AugmentedContextmenuHandler> getAssociatedType() {
		return TYPE;
	}

	public static Type<AugmentedContextmenuHandler> getType() {
		// The type key is created lazily on the first request, normally when a handler registers,
		// so a null TYPE means nobody has subscribed.
		if (TYPE == null) {
			TYPE = new Type<AugmentedContextmenuHandler>();
		}
		return TYPE;
	}

	/**
	 * Fires an augmented context menu event to the specified source.
	 * 
	 * @param source
	 *          the object which will fire the event
	 * @return whether a handler asked to suppress the native menu
	 */
	public static <X extends HasAugmentedContextmenuHandlers & HasHandlers> boolean fire(X source,
	    ContextMenuEvent s, int clientX, int clientY) {
		// Without a type key no handler can be registered, so no event is built and false is
		// returned, leaving the native menu alone.
		if (TYPE != null) {
			AugmentedContextmenuEvent event = new AugmentedContextmenuEvent(s, clientX, clientY);
			source.fireEvent(event);
			return event.isSuppressNativeMenu();
		}
		return false;
	}
}
