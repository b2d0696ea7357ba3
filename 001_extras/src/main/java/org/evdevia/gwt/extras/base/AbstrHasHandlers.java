/*
 * Creates the GWT HandlerManager only when the first handler is added, so counting, removing and
 * firing treat a missing manager as having no handlers.
 */
package org.evdevia.gwt.extras.base;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.HasHandlers;

public abstract class AbstrHasHandlers implements HasHandlers {
	private HandlerManager manager;

	protected <H extends EventHandler> HandlerRegistration addHandler(H handler, GwtEvent.Type<H> type) {
		if (manager == null)
			manager = new HandlerManager(this);
		return manager.addHandler(type, handler);
	}

	protected <H extends EventHandler> int getHandlerCount(GwtEvent.Type<H> type) {
		if (manager == null)
			return 0;
		return manager.getHandlerCount(type);
	}

	protected <H extends EventHandler> void removeAllHandlers(GwtEvent.Type<H> type) {
		if (manager == null)
			return;
		int i = manager.getHandlerCount(type);
		// Counts down from the last index, so each removal leaves the lower indices still to be
		// visited unchanged; with 3 handlers it removes index 2, then 1, then 0.
		while (--i >= 0)
			manager.removeHandler(type, manager.getHandler(type, i));
	}

	@Override
	public void fireEvent(GwtEvent<?> event) {
		if (manager != null)
			manager.fireEvent(event);
	}

}
