/*
 * Keeps the selected child of a stack panel sized to fill the panel after a resize or a stack
 * change. A panel-wide pair, extraWidth and extraHeight, is the space the panel uses beyond its
 * selected child. updateLayoutData measures this pair once and copies it into each child's
 * ResizeLayoutData. insert resets the pair so that the next visible update measures it again.
 * showStack grows the panel to fit the newly shown child, and onResize then sets the child to the
 * panel size minus the extra and forwards onResize to it.
 */
package org.evdevia.gwt.extras.layout;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.Widget;

public class ResizeStackPanel extends FancyStackPanel implements RequiresResize, HasIFrames {

	/**
	 * -1 means not measured; the pair counts as known only when both values are >= 0.
	 */
	private int extraWidth = -1;
	private int extraHeight = -1;

	public ResizeStackPanel() {
	}

	protected void updateLayoutData() {
		final int idx = getSelectedIndex();
		if (idx >= 0) {
			final Widget w = getWidget(idx);
			ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld == null) {
				// expand in both directions
				rld = new ResizeLayoutData(3);
				rld.initSizes(w, this);
				w.setLayoutData(rld);
				// A known pair is reused for newly created layout data, so every stack gets the
				// same extra; otherwise the new layout data's own values become the panel-wide
				// pair.
				if (extraWidth >= 0 && extraHeight >= 0) {
					rld.setExtraWidth(extraWidth);
					rld.setExtraHeight(extraHeight);
				} else {
					extraWidth = rld.getExtraWidth();
					extraHeight = rld.getExtraHeight();
				}
			} else {
				// Layout data exists but the pair was reset, for example by insert, so the pair is
				// measured directly: a panel 300 wide holding a child 280 wide gives an extraWidth
				// of 20.
				if (extraWidth < 0 || extraHeight < 0) {
					extraWidth = getOffsetWidth() - w.getOffsetWidth();
					extraHeight = getOffsetHeight() - w.getOffsetHeight();
				}
				rld.setExtraWidth(extraWidth);
				rld.setExtraHeight(extraHeight);
			}
		}
	}
	
	@Override
	public void insert(Widget w, int beforeIndex) {
		super.insert(w, beforeIndex);
		this.extraWidth = -1;
		this.extraHeight = -1;
		return;
	}
	
	@Override
	protected void onLoad() {
		super.onLoad();
		// Sizes are only measured while visible; if the panel loads hidden, setVisible(true) does
		// the measuring later.
		if (isVisible() && (extraWidth < 0 || extraHeight < 0))
			updateLayoutData();
	}

	@Override
	public void setHeight(String height) {
		final int idx = getSelectedIndex();
		if (idx >= 0) {
			final Widget w = getWidget(idx);
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld != null) {
				// The child goes back to its initial height before the panel takes its new height,
				// so the stretch from onResize is not carried over.
				LayoutHelper.setOffsetHeight(w, rld.getInitialOffsetHeight());
			}
		}
		super.setHeight(height);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible && (extraWidth < 0 || extraHeight < 0))
			updateLayoutData();
	}

	@Override
	public void setWidth(String width) {
		final int idx = getSelectedIndex();
		if (idx >= 0) {
			final Widget w = getWidget(idx);
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld != null) {
				LayoutHelper.setOffsetWidth(w, rld.getInitialOffsetWidth());
			}
		}
		super.setWidth(width);
	}

	public HandlerRegistration guardAllIFrames(GuardsIFrames guard) {
		return LayoutHelper.guardAllchildren(null, getChildren(), guard);	
	}
	
	public void showStack(int index) {
		// The sizes are captured before super.showStack, because showing another stack can change
		// the panel's offset size.
		int ow = getOffsetWidth();
		int oh = getOffsetHeight();
		
		super.showStack(index);
		if (!isVisible() || !isAttached())
			return;
		
		updateLayoutData();
		
		if (index >= 0) {
			final Widget w = getWidget(index);
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld != null) {
				final int width = rld.getInitialOffsetWidth() + rld.getExtraWidth();
				final int height = rld.getInitialOffsetHeight() + rld.getExtraHeight();
				// The panel only grows, never shrinks. For a 400x300 panel, a child with initial
				// size 350x250 and extra 20x60 needs 370x310, so the panel becomes 400x310.
				if (width > ow)
					ow = width;
				if (height > oh)
					oh = height;
				LayoutHelper.setOffsetWidth(this, ow);
				LayoutHelper.setOffsetHeight(this, oh);
				onResize();
			}
		}
	}

	
	public void onResize() {
		final int idx = getSelectedIndex();
		if (idx >= 0) {
			final Widget w = getWidget(idx);
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld != null) {
				// The child gets the panel's offset size minus the extra; with no selection or no
				// layout data, nothing is resized.
				LayoutHelper.setOffsetWidth(w, getOffsetWidth() - rld.getExtraWidth());
				LayoutHelper.setOffsetHeight(w, getOffsetHeight() - rld.getExtraHeight());
				if (w instanceof RequiresResize) {
					((RequiresResize)w).onResize();
				}
			}
		}
	}
}
