/*
 * Shares a VerticalPanel's spare height among its vertically expanding children and stretches its
 * horizontally expanding children to their cells. Children added or inserted here get a
 * ResizeLayoutData: mode 3 for RequiresResize widgets and 0 for others, unless add(Widget, int) is
 * given a mode. Sizes are recorded at once if the panel is attached and visible; otherwise they
 * are all recorded on load or on becoming visible. initialHeight, the panel height at that moment,
 * shows whether sizes are known, and onResize divides any height above it.
 */
package org.evdevia.gwt.extras.layout;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.WidgetCollection;

public class ResizeVerticalPanel extends VerticalPanel implements RequiresResize, ProvidesResize, HasIFrames {
	
	/**
	 * A value <= 0 means child sizes are not recorded yet; onResize, setWidth and setHeight then
	 * skip their size work.
	 */
	int initialHeight = -1;
	
	public ResizeVerticalPanel() {
	}
	
	public void add(Widget w, int expandMode) {
		// add(w) attaches default layout data first; it is replaced below by data with the
		// requested mode.
		add(w);
		final ResizeLayoutData rld = new ResizeLayoutData(expandMode);
		if (isAttached() && isVisible()) {
			rld.initSizes(w);
			initialHeight = getOffsetHeight();
		}
		w.setLayoutData(rld);
	}
	
	@Override
	public void add(Widget w) {
		super.add(w);
		final ResizeLayoutData rld;
		// resizable widgets expand in both directions, others not at all
		if (w instanceof RequiresResize) {
			rld = new ResizeLayoutData(3);
		} else {
			rld = new ResizeLayoutData(0);
		}
		if (isAttached() && isVisible()) {
			rld.initSizes(w);
			initialHeight = getOffsetHeight();			
		}
		w.setLayoutData(rld);
	}
	
	@Override
	public void insert(Widget w, int beforeIndex) {
		super.insert(w, beforeIndex);
		final ResizeLayoutData rld;
		if (w instanceof RequiresResize) {
			rld = new ResizeLayoutData(3);
		} else {
			rld = new ResizeLayoutData(0);
		}
		if (isAttached() && isVisible()) {
			rld.initSizes(w);
			initialHeight = getOffsetHeight();			
		}
		w.setLayoutData(rld);
	}

	protected void fetchInitialSizes() {
		ResizeLayoutData.initAllSizes(getChildren());
		initialHeight = getOffsetHeight();
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		if (isVisible() && (initialHeight <= 0)) {
			fetchInitialSizes();
		}
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && isAttached() && initialHeight <= 0) {
			fetchInitialSizes();
			for (int i = 0; i < getWidgetCount(); i++) {
				Widget w = getWidget(i);
				w.setVisible(true);
			}
		}
	}
		
	@Override
	public void setHeight(String height) {
		if (initialHeight > 0) {
			// Children go back to their recorded heights before the panel takes its new height.
			ResizeLayoutData.resetHeights(getChildren());
		}

		super.setHeight(height);
	}
	
	@Override
	public void setWidth(String width) {
		if (initialHeight > 0) {
			ResizeLayoutData.resetWidths(getChildren());
		}
		super.setWidth(width);
	}
	
	public void onResize() {
		if (initialHeight <= 0)
			return;

		final WidgetCollection children = getChildren();
		// This is negative when the panel has shrunk below its initial height, so expanders then
		// get smaller.
		int leftoverHeight = getOffsetHeight() - initialHeight;
		int nResizeable = 0;
		// Counting the vertical expanders first gives the divisor for the sharing loop below.
		for (int i = 0; i < children.size(); i++) {
			final Widget w = children.get(i);
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld.isExpandVertically()) {
				nResizeable++;
			}
		}
		for (int i = 0; i < children.size(); i++) {
			final Widget w = children.get(i);
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			boolean sizeChanged = false;
			if (rld.isExpandHorizontally()) {
				// VerticalPanel puts each child in a table cell, so the child is fitted to that
				// cell's width minus its extra.
				final int tdWidth = w.getElement().getParentElement().getOffsetWidth();
				LayoutHelper.setOffsetWidth(w, tdWidth - rld.getExtraWidth());
				sizeChanged = true;
			}
			if (rld.isExpandVertically()) {
				// distribute the leftover height evenly among the vertically expanding widgets
				final int dh = leftoverHeight / nResizeable;
				nResizeable--;
				leftoverHeight -= dh;
				LayoutHelper.setOffsetHeight(w, rld.getInitialOffsetHeight() + dh);
				sizeChanged = true;
			}
			// onResize is forwarded only when a size was set and the expand mode is not 0.
			if (sizeChanged && (w instanceof RequiresResize) && (rld.getExpandMode() != 0)) {
				RequiresResize rs = (RequiresResize) w;
				rs.onResize();
			}

		}
	}

	public HandlerRegistration guardAllIFrames(GuardsIFrames guard) {
		return LayoutHelper.guardAllchildren(null, getChildren(), guard);	
	}
}
