/*
 * Builds a dialog whose caption may carry close and minimize anchors and whose body wraps the
 * caller's widget in an inner panel, next to an optional corner handle. The constructor sinks
 * click and mouse events, and onBrowserEvent dispatches them. Clicks on the caption anchors hide
 * or fold the dialog. A mousedown on the handle captures the mouse and records the start point and
 * content size, later moves resize the content from those, and mouseup ends the drag. Events it
 * does not consume fall through to DialogBox.
 */
package org.evdevia.gwt.extras.dialog;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.EventTarget;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A {@link DialogBox} with optional caption buttons to fold its content away
 * (minimizable) and to hide it (closable), and an optional handle at its lower
 * right corner that resizes the content by dragging (resizable), never below
 * the minimum width and height.
 */
public class WindowBox extends DialogBox {
	private static final String DEFAULT_STYLE_NAME = "gwt-extras-WindowBox";

	/**
	 * Holds the caller's widget; the overridden setWidget fills this panel, so the handle stays
	 * beside it and resizing and folding act on it alone.
	 */
	private final SimplePanel content = new SimplePanel();
	private final Element minimizeButton;
	private final Element closeButton;
	private final Element resizeHandle;
	private boolean minimized;
	private int minWidth;
	private int minHeight;
	/**
	 * True only between a mousedown on the handle and the next mouseup; the start values hold the
	 * client coordinates and the content's offset size at that mousedown.
	 */
	private boolean resizing;
	private int startX, startY, startWidth, startHeight;

	public WindowBox(boolean autoHide, boolean modal, boolean minimizable, boolean closable, boolean resizable) {
		super(autoHide, modal);
		addStyleName(DEFAULT_STYLE_NAME);
		// Close is created before minimize, and each is inserted before the caption, so with right
		// floats close ends up rightmost and minimize sits to its left.
		closeButton = closable ? createCaptionButton("close", "\u00D7") : null;
		minimizeButton = minimizable ? createCaptionButton("minimize", "_") : null;

		FlowPanel panel = new FlowPanel();
		// Relative positioning anchors the absolutely placed handle to this panel's lower right
		// corner.
		panel.getElement().getStyle().setPosition(Style.Position.RELATIVE);
		panel.add(content);
		if (resizable) {
			resizeHandle = DOM.createDiv();
			resizeHandle.setClassName(DEFAULT_STYLE_NAME + "-resize");
			Style s = resizeHandle.getStyle();
			s.setPosition(Style.Position.ABSOLUTE);
			s.setRight(0, Style.Unit.PX);
			s.setBottom(0, Style.Unit.PX);
			s.setWidth(12, Style.Unit.PX);
			s.setHeight(12, Style.Unit.PX);
			s.setCursor(Style.Cursor.SE_RESIZE);
			panel.getElement().appendChild(resizeHandle);
		} else {
			resizeHandle = null;
		}
		// super.setWidget is required here because the overridden setWidget would put the panel
		// inside the content panel.
		super.setWidget(panel);
		// Without these sunk events onBrowserEvent would not receive the clicks or the drag moves.
		sinkEvents(Event.ONCLICK | Event.ONMOUSEDOWN | Event.ONMOUSEMOVE | Event.ONMOUSEUP);
	}

	private Element createCaptionButton(String name, String text) {
		Element caption = getCaption().asWidget().getElement();
		Element button = DOM.createAnchor();
		button.setClassName(DEFAULT_STYLE_NAME + "-" + name);
		button.setInnerText(text);
		button.getStyle().setFloat(Style.Float.RIGHT);
		button.getStyle().setCursor(Style.Cursor.POINTER);
		button.getStyle().setMarginLeft(4, Style.Unit.PX);
		caption.getParentElement().insertBefore(button, caption);
		return button;
	}

	@Override
	public void setWidget(Widget w) {
		content.setWidget(w);
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
		// The CSS minimum also holds in layout, while the field bounds the drag size in
		// onBrowserEvent.
		content.getElement().getStyle().setProperty("minWidth", minWidth + "px");
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
		content.getElement().getStyle().setProperty("minHeight", minHeight + "px");
	}

	private void setMinimized(boolean minimized) {
		this.minimized = minimized;
		// Folding leaves only the caption; the handle is hidden too, so nothing can be resized
		// while folded.
		content.setVisible(!minimized);
		if (resizeHandle != null)
			resizeHandle.getStyle().setDisplay(minimized ? Style.Display.NONE : Style.Display.BLOCK);
	}

	@Override
	public void onBrowserEvent(Event event) {
		EventTarget target = event.getEventTarget();
		Element element = Element.is(target) ? Element.as(target) : null;
		switch (event.getTypeInt()) {
		case Event.ONCLICK:
			// The null check keeps a non-element target from matching a button that was not
			// created and is therefore null.
			if (element != null && element == closeButton) {
				hide();
				return;
			}
			if (element != null && element == minimizeButton) {
				setMinimized(!minimized);
				return;
			}
			break;
		case Event.ONMOUSEDOWN:
			if (element != null && element == resizeHandle) {
				resizing = true;
				startX = event.getClientX();
				startY = event.getClientY();
				startWidth = content.getOffsetWidth();
				startHeight = content.getOffsetHeight();
				// Capture keeps move and up events coming to this dialog when the pointer leaves
				// it, and preventDefault stops text selection during the drag.
				DOM.setCapture(getElement());
				event.preventDefault();
				return;
			}
			break;
		case Event.ONMOUSEMOVE:
			if (resizing) {
				// Example: start width 300, mousedown at x 500, move to x 420 gives 300 + 420 -
				// 500 = 220, raised to minWidth if that is larger, e.g. 250.
				int w = Math.max(minWidth, startWidth + event.getClientX() - startX);
				int h = Math.max(minHeight, startHeight + event.getClientY() - startY);
				content.setPixelSize(w, h);
				// Returning here keeps DialogBox from also handling the move.
				return;
			}
			break;
		case Event.ONMOUSEUP:
			if (resizing) {
				resizing = false;
				// Releasing capture returns mouse events to normal dispatch.
				DOM.releaseCapture(getElement());
				return;
			}
			break;
		}
		super.onBrowserEvent(event);
	}
}
