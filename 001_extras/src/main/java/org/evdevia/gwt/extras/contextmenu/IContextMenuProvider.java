/*
 * Interface for a context menu popup that receives augmented context-menu events and passes them
 * on to its own handlers. Those handlers can add or remove menu items before the popup is shown.
 */
package org.evdevia.gwt.extras.contextmenu;

import com.google.gwt.event.logical.shared.HasCloseHandlers;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.PopupPanel;

import org.evdevia.gwt.extras.handlers.AugmentedContextmenuHandler;
import org.evdevia.gwt.extras.handlers.hashandlers.HasAugmentedContextmenuHandlers;

public interface IContextMenuProvider extends AugmentedContextmenuHandler, HasAugmentedContextmenuHandlers,
		HasCloseHandlers<PopupPanel> {
	/**
	 * ContextMenuProviderImpl applies these as the popup's style name and glass style name.
	 */
	public static final String DEFAULT_STYLE_NAME = "gwt-extras-ContextMenu";
	public static final String DEFAULT_GLASS_STYLE_NAME = "gwt-extras-ContextMenuGlass";

	public void addMenuItem(MenuItem item);

	public void removeMenuItem(MenuItem item);

	public void clear();

	public void hide();

}
