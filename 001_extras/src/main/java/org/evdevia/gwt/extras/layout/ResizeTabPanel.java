/*
 * Lets a TabPanel fill any size it is given by resizing three parts: its tab bar, its deck and the
 * visible tab. Each part is set to the panel size minus a fixed extra measured for that part.
 * fetchInitialSizes runs on load or when the panel becomes visible, and creates ResizeLayoutData
 * for the bar (horizontal only), the deck and the visible widget; until it runs, onResize and the
 * selection handler do nothing. A Handler is registered in onLoad and removed in onUnload. It
 * records the outgoing tab's layout data before a selection, uses it to set up a newly shown tab,
 * grows the panel to fit, and calls onResize. setWidth and setHeight restore the saved initial
 * sizes before applying the new size.
 */
package org.evdevia.gwt.extras.layout;

import com.google.gwt.event.logical.shared.BeforeSelectionEvent;
import com.google.gwt.event.logical.shared.BeforeSelectionHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.TabBar;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.Widget;

import org.evdevia.gwt.extras.registration.SyndicatedHandlerRegistration;

public class ResizeTabPanel extends TabPanel implements RequiresResize, ProvidesResize, HasIFrames {
	/**
	 * Stays null until fetchInitialSizes runs, and while either of these is null, onResize and
	 * onSelection return early.
	 */
	private ResizeLayoutData deckLayoutData;
	private ResizeLayoutData barLayoutData;
	/**
	 * Holds both handler registrations so onUnload can remove them; onLoad builds a fresh one each
	 * time the panel loads.
	 */
	private HandlerRegistration handlerRegistration;
	
	private final class Handler implements SelectionHandler<Integer>, BeforeSelectionHandler<Integer> {
		/**
		 * Layout data of the tab visible just before the selection; it is null when no tab was
		 * shown or that tab has no data.
		 */
		private ResizeLayoutData lastLayoutData;

		public void onSelection(SelectionEvent<Integer> event) {
			if (ResizeTabPanel.this.barLayoutData == null || ResizeTabPanel.this.deckLayoutData == null)
				return; // hidden since loaded: setVisible(true) fetches the sizes
			Widget w = ResizeTabPanel.this.getWidget(event.getSelectedItem());
			ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld == null) {
				// expand in both directions
				rld = new ResizeLayoutData(3);
				// A tab seen for the first time is initialised against the previous tab's layout
				// data if there is one, otherwise against the panel.
				if (lastLayoutData != null) 
					rld.initSizes(w, lastLayoutData);
				else
					rld.initSizes(w, ResizeTabPanel.this);
				w.setLayoutData(rld);
			}
			int ow = ResizeTabPanel.this.getOffsetWidth();
			int oh = ResizeTabPanel.this.getOffsetHeight();
			final int width = rld.getInitialOffsetWidth() + rld.getExtraWidth();
			final int height = rld.getInitialOffsetHeight() + rld.getExtraHeight();
			// The bar and deck initial sizes are derived again from what the new tab needs, so a
			// later setWidth or setHeight restores sizes that fit it. If the tab needs width 500
			// and the deck's extraWidth is 10, the deck's initial width becomes 490.
			ResizeTabPanel.this.barLayoutData.setInitialOffsetWidth(width - ResizeTabPanel.this.barLayoutData.getExtraWidth());
			ResizeTabPanel.this.deckLayoutData.setInitialOffsetWidth(width - ResizeTabPanel.this.deckLayoutData.getExtraWidth());
			ResizeTabPanel.this.deckLayoutData.setInitialOffsetHeight(height - ResizeTabPanel.this.deckLayoutData.getExtraHeight());
			// The panel only grows to fit the tab and never shrinks here.
			if (width > ow)
				ow = width;
			if (height > oh)
				oh = height;
			LayoutHelper.setOffsetWidth(ResizeTabPanel.this, ow);
			LayoutHelper.setOffsetHeight(ResizeTabPanel.this, oh);
			ResizeTabPanel.this.onResize();
		}


		public void onBeforeSelection(BeforeSelectionEvent<Integer> event) {
			this.lastLayoutData = layoutDataOf(ResizeTabPanel.this.getVisibleWidget());
		}

	}

	public ResizeTabPanel() {
	}

	/**
	 * @return the widget the deck shows, or null before any tab is selected
	 */
	private Widget getVisibleWidget() {
		final DeckPanel dp = getDeckPanel();
		// DeckPanel.getVisibleWidget returns an index, which is negative when nothing is shown.
		return dp.getVisibleWidget() < 0 ? null : dp.getWidget(dp.getVisibleWidget());
	}

	private static ResizeLayoutData layoutDataOf(Widget w) {
		// Returns null for a null widget or a widget without layout data; layout data of another
		// type fails the cast.
		return w == null ? null : (ResizeLayoutData) w.getLayoutData();
	}
	
	protected void fetchInitialSizes() {
		final DeckPanel dp = getDeckPanel();
		Widget w = getVisibleWidget();
		ResizeLayoutData rld = layoutDataOf(w);
		// Only the visible widget gets layout data here; other tabs receive theirs in onSelection
		// the first time they are selected.
		if (w != null && rld == null) {
			rld = new ResizeLayoutData(3);
			rld.initSizes(w, this);
			w.setLayoutData(rld);
		}

		// the tab bar only expands horizontally
		final TabBar bar = getTabBar();
		barLayoutData = new ResizeLayoutData(1);
		barLayoutData.initSizes(bar, this);

		deckLayoutData = new ResizeLayoutData(3);
		deckLayoutData.initSizes(dp, this);
	}
	
	@Override
	protected void onLoad() {
		// Measures only while visible and not yet measured, but registers the handler on every
		// load.
		if (isVisible() && (barLayoutData == null || deckLayoutData == null))
			fetchInitialSizes();
		
		Handler handler = new Handler();
		handlerRegistration = new SyndicatedHandlerRegistration(addSelectionHandler(handler), addBeforeSelectionHandler(handler));
	}
	
	@Override
	protected void onUnload() {
		if (handlerRegistration != null) {
			handlerRegistration.removeHandler();
			handlerRegistration = null;
		}
		super.onUnload();
	}
	
	@Override
	public void setWidth(String width) {
		// The bar, the visible widget and the deck return to their initial widths before the panel
		// takes its new width.
		if (barLayoutData != null)
			LayoutHelper.setOffsetWidth(getTabBar(), barLayoutData.getInitialOffsetWidth());
		
		final DeckPanel dp = getDeckPanel();
		Widget w = getVisibleWidget();
		ResizeLayoutData rld = layoutDataOf(w);
		if (rld != null)
			LayoutHelper.setOffsetWidth(w, rld.getInitialOffsetWidth());

		if (deckLayoutData != null)
			LayoutHelper.setOffsetWidth(dp, deckLayoutData.getInitialOffsetWidth());
		
		super.setWidth(width);
	}
	

	@Override
	public void setHeight(String height) {
		final DeckPanel dp = getDeckPanel();
		Widget w = getVisibleWidget();

		ResizeLayoutData rld = layoutDataOf(w);
		if (rld != null)
			LayoutHelper.setOffsetHeight(w, rld.getInitialOffsetHeight());

		if (deckLayoutData != null)
			LayoutHelper.setOffsetHeight(dp, deckLayoutData.getInitialOffsetHeight());
		
		super.setHeight(height);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && (barLayoutData == null || deckLayoutData == null))
			fetchInitialSizes();
	}
		
	public HandlerRegistration guardAllIFrames(GuardsIFrames guard) {
		HandlerRegistration ret = null;
		final DeckPanel dp = getDeckPanel();
		// Each deck child's guard registration is chained into ret; an empty deck returns null.
		for (int i = 0; i < dp.getWidgetCount(); i++) {
			final Widget w = dp.getWidget(i);
			ret = LayoutHelper.guardChild(ret, w, guard);
		}
		return ret;
	}
	
	public void onResize() {		
		// Nothing is resized until fetchInitialSizes has run.
		if (deckLayoutData == null || barLayoutData == null)
			return;

		final DeckPanel dp = getDeckPanel();
		Widget w = getVisibleWidget();
		
		ResizeLayoutData rld = layoutDataOf(w);
		// With no visible widget or no layout data, nothing is resized, not even the bar.
		if (rld == null) {
			return;
		}
		
		int width = getOffsetWidth() - barLayoutData.getExtraWidth();
		LayoutHelper.setOffsetWidth(getTabBar(), width);
				
		// The deck gets the panel size minus its own extra: a 600x400 panel with a deck extra of
		// 4x30 gives a 596x370 deck.
		width = getOffsetWidth() - deckLayoutData.getExtraWidth();
		final int height = getOffsetHeight()  - deckLayoutData.getExtraHeight();
		LayoutHelper.setOffsetWidth(dp, width); 
		LayoutHelper.setOffsetHeight(dp, height);

		width = getOffsetWidth() - rld.getExtraWidth();
		LayoutHelper.setOffsetWidth(w, width);

		final int widgetHeight = getOffsetHeight() - rld.getExtraHeight();
		LayoutHelper.setOffsetHeight(w, widgetHeight);
	
		if (w instanceof RequiresResize) {
			((RequiresResize) w).onResize();
		}
	}
}
