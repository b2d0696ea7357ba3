/*
 * Shows a vertical MenuBar in an auto-hiding popup at the mouse position when an augmented
 * context-menu event arrives. The event is first re-fired to this provider's own handlers, and the
 * popup opens only if the menu then holds items. PopupPositioner keeps the popup inside the
 * window, and a DOM handler on the popup stops the browser's own menu from opening over it.
 */
package org.evdevia.gwt.extras.contextmenu.impl;

import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.PopupPanel;

import org.evdevia.gwt.extras.base.AbstrHasHandlers;
import org.evdevia.gwt.extras.contextmenu.IContextMenuProvider;
import org.evdevia.gwt.extras.events.AugmentedContextmenuEvent;
import org.evdevia.gwt.extras.handlers.AugmentedContextmenuHandler;

public class ContextMenuProviderImpl extends AbstrHasHandlers implements IContextMenuProvider {
	/**
	 * Called by PopupPanel with the popup's measured size, so overflow can be checked before the
	 * popup is placed.
	 */
	private class PopupPositioner implements PopupPanel.PositionCallback {
		private final PopupPanel panel;

		private int x;
		private int y;

		public PopupPositioner(final PopupPanel panel) {
			super();
			this.panel = panel;
		}

		public void updatePosition(final int x, final int y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public void setPosition(final int offsetWidth, final int offsetHeight) {
			if (panel == null) {
				return;
			}
			// This flips the popup to the left of the cursor when it would reach the right edge.
			// With x=900, width 200 and a 1000-pixel window, 1100 >= 1000 gives x=700. The value
			// is stored in the field and stays until the next updatePosition.
			if (x + offsetWidth >= Window.getClientWidth()) {
				x -= offsetWidth;
			}
			if (y + offsetHeight >= Window.getClientHeight()) {
				y -= offsetHeight;
			}
			panel.setPopupPosition(x, y);
		}
	}

	/**
	 * Right-clicks inside the popup neither open the browser menu nor bubble to the widget beneath
	 * it.
	 */
	private final ContextMenuHandler contextMenuBlocker = new ContextMenuHandler() {
		@Override
		public void onContextMenu(final ContextMenuEvent event) {
			event.stopPropagation();
			event.preventDefault();
		}
	};

	private final PopupPanel panel;
	private final PopupPositioner positioner;
	private final MenuBar menu = new MenuBar(true);

	/**
	 * Counted here to decide whether there is anything to show; clear() resets it to zero.
	 */
	private int itemCount = 0;

	public ContextMenuProviderImpl() {
		super();
		// The true argument makes the popup auto-hide, so a click outside it closes the popup.
		panel = new PopupPanel(true);
		panel.setStyleName(IContextMenuProvider.DEFAULT_STYLE_NAME);
		panel.setGlassEnabled(false);
		panel.setGlassStyleName(IContextMenuProvider.DEFAULT_GLASS_STYLE_NAME);
		panel.setWidget(menu);
		panel.addDomHandler(contextMenuBlocker, ContextMenuEvent.getType());
		panel.hide();
		positioner = new PopupPositioner(panel);
	}

	@Override
	public void hide() {
		panel.hide();
	}

	@Override
	public void onAugmentedContextmenu(final AugmentedContextmenuEvent event) {
		// The browser's native menu is suppressed even when no popup is shown afterwards.
		event.setSuppressNativeMenu(true);
		// Listeners run before the item count is checked, so items they add in response are
		// included in this same showing.
		AugmentedContextmenuEvent.fire(this, event.getSourceEvent(), event.getClientX(), event.getClientY());
		if (itemCount > 0) {
			positioner.updatePosition(event.getClientX(), event.getClientY());
			panel.setPopupPositionAndShow(positioner);
		}
	}

	@Override
	public void addMenuItem(final MenuItem item) {
		menu.addItem(item);
		itemCount++;
	}

	@Override
	public void removeMenuItem(final MenuItem item) {
		menu.removeItem(item);
		itemCount--;
	}

	@Override
	public void clear() {
		menu.clearItems();
		itemCount = 0;
	}

	@Override
	public HandlerRegistration addAugmentedContextmenuHandler(final AugmentedContextmenuHandler handler) {
		return addHandler(handler, AugmentedContextmenuEvent.getType());
	}

	@Override
	public HandlerRegistration addCloseHandler(final CloseHandler<PopupPanel> handler) {
		// Close handlers are registered on the popup itself, not on this provider's handler set.
		return panel.addCloseHandler(handler);
	}

}
