package org.evdevia.gwt.extras.layout;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.WidgetCollection;

/**
 * Per-widget sizing record: the widget's offset size when measured, plus the "extra" space between
 * it and its container. Containers later size the widget to the container size minus that extra.
 */
class ResizeLayoutData {
	// bit mask: 1 = expand horizontally, 2 = expand vertically
	private final int expandMode;
	private int extraWidth;
	private int extraHeight;
	private int initialOffsetWidth;
	private int initialOffsetHeight;

	ResizeLayoutData(final int expandMode) {
		this.expandMode = expandMode;
	}
	
	public boolean isExpandHorizontally() {
		return (expandMode & 1) != 0;
	}

	public boolean isExpandVertically() {
		return (expandMode & 2) != 0;
	}

	public void initSizes(final Widget w) {
		final Element td = w.getElement().getParentElement();
		initialOffsetWidth = w.getOffsetWidth();
		initialOffsetHeight = w.getOffsetHeight();
		// The parent element must be the widget's table cell. Example: cell 120 px wide, widget
		// 100 px gives extraWidth 20.
		extraWidth = td.getOffsetWidth() - w.getOffsetWidth();
		extraHeight = td.getOffsetHeight() - w.getOffsetHeight();
	}
	
	/**
	 * Takes the extras from another record instead of measuring against a container, so a widget
	 * that cannot be measured yet gets the same margins.
	 */
	public void initSizes(final Widget w, final ResizeLayoutData extraHint) {
		initialOffsetWidth = w.getOffsetWidth();
		initialOffsetHeight = w.getOffsetHeight();
		extraWidth = extraHint.getExtraWidth();
		extraHeight = extraHint.getExtraHeight();
	}

	public void initSizes(final Widget w, final Widget outer) {
		initialOffsetWidth = w.getOffsetWidth();
		initialOffsetHeight = w.getOffsetHeight();
		extraWidth = outer.getOffsetWidth() - w.getOffsetWidth();
		extraHeight = outer.getOffsetHeight() - w.getOffsetHeight();
	}

	public int getExtraWidth() {
		return extraWidth;
	}

	public int getExtraHeight() {
		return extraHeight;
	}

	public int getExpandMode() {
		return expandMode;
	}

	public int getInitialOffsetWidth() {
		return initialOffsetWidth;
	}

	public int getInitialOffsetHeight() {
		return initialOffsetHeight;
	}

	public void setInitialOffsetWidth(int initialOffsetWidth) {
		this.initialOffsetWidth = initialOffsetWidth;
	}

	public void setInitialOffsetHeight(int initialOffsetHeight) {
		this.initialOffsetHeight = initialOffsetHeight;
	}

	public void setExtraWidth(int extraWidth) {
		this.extraWidth = extraWidth;
	}
	
	public void setExtraHeight(int extraHeight) {
		this.extraHeight = extraHeight;
	}

	public static void initAllSizes(WidgetCollection children) {
		for (int i = 0; i < children.size(); i++) {
			final Widget w = children.get(i);
			// Every child must already carry a ResizeLayoutData, or this cast or the next call
			// fails.
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			rld.initSizes(w);

		}
	}

	/**
	 * Only horizontally expanding children are put back to their measured width; fixed ones are
	 * left alone.
	 */
	public static void resetWidths(WidgetCollection children) {
		for (int i = 0; i < children.size(); i++) {
			final Widget w = children.get(i);
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld.isExpandHorizontally()) {
				LayoutHelper.setOffsetWidth(w, rld.getInitialOffsetWidth());
			}
		}
	}
	
	public static void resetHeights(WidgetCollection children) {
		for (int i = 0; i < children.size(); i++) {
			final Widget w = children.get(i);
			final ResizeLayoutData rld = (ResizeLayoutData) w.getLayoutData();
			if (rld.isExpandVertically()) {
				LayoutHelper.setOffsetHeight(w, rld.getInitialOffsetHeight());
			}
		}
	}
}
