package org.evdevia.gwt.extras.layout;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.client.ui.WidgetCollection;

import org.evdevia.gwt.extras.registration.SyndicatedHandlerRegistration;

public final class LayoutHelper {

	private LayoutHelper() {
	}

	/**
	 * Size a widget so that its offset width, borders and padding included,
	 * becomes the given value.
	 */
	public static void setOffsetWidth(Widget w, int width) {
		w.setWidth(Math.max(0, width) + "px");
		int delta = w.getOffsetWidth() - width;
		if (delta != 0)
			w.setWidth(Math.max(0, width - delta) + "px");
	}

	/**
	 * Size a widget so that its offset height, borders and padding included,
	 * becomes the given value.
	 */
	public static void setOffsetHeight(Widget w, int height) {
		w.setHeight(Math.max(0, height) + "px");
		int delta = w.getOffsetHeight() - height;
		if (delta != 0)
			w.setHeight(Math.max(0, height - delta) + "px");
	}

	public static HandlerRegistration guardChild(HandlerRegistration registration, Widget w, GuardsIFrames guard) {
		if (w instanceof Frame)
			return SyndicatedHandlerRegistration.setOrAppend(registration, guard.guardIFrame((Frame) w));
		if (w instanceof HasIFrames)
			return SyndicatedHandlerRegistration.setOrAppend(registration, ((HasIFrames) w).guardAllIFrames(guard));
		return registration;
	}

	public static HandlerRegistration guardAllchildren(HandlerRegistration registration, WidgetCollection children,
			GuardsIFrames guard) {
		for (int i = 0; i < children.size(); i++)
			registration = guardChild(registration, children.get(i), guard);
		return registration;
	}
}
