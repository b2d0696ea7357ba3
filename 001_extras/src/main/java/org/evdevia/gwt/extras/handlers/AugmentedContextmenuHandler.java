/*
 * Callback receiving the full context-menu event, including the setter that suppresses the native
 * menu.
 */
package org.evdevia.gwt.extras.handlers;

import com.google.gwt.event.shared.EventHandler;

import org.evdevia.gwt.extras.events.AugmentedContextmenuEvent;

public interface AugmentedContextmenuHandler extends EventHandler {
	void onAugmentedContextmenu(AugmentedContextmenuEvent event);
}
