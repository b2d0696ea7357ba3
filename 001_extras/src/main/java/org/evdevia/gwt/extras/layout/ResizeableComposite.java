/*
 * Sends width, height and visibility changes to the wrapped widget instead of the composite's own
 * element, and guards iframes only through that widget; ResizeComposite passes onResize on to it.
 */
package org.evdevia.gwt.extras.layout;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.ResizeComposite;

public class ResizeableComposite extends ResizeComposite implements HasIFrames {

	public ResizeableComposite() {
		super();
	}

	public void setHeight(String height) {
		getWidget().setHeight(height);
	}

	public void setWidth(String width) {
		getWidget().setWidth(width);
	}
	
	public void setVisible(boolean visible) {
		getWidget().setVisible(visible);
	}

	public HandlerRegistration guardAllIFrames(GuardsIFrames guard) {
		return LayoutHelper.guardChild(null, getWidget(), guard);
	}
}
