package org.evdevia.gwt.extras.dialog;

import com.google.gwt.event.logical.shared.CloseEvent;
import com.google.gwt.event.logical.shared.CloseHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import org.evdevia.gwt.tinylog.logging.JsLog;
import org.evdevia.gwt.tinylog.logging.LogEngine;

/**
 * A header that toggles a pop-up panel on click. The panel also closes when the user clicks
 * outside it.
 */
public class DisclosurePopOut extends Composite implements CloseHandler<PopupPanel> {
	private static final JsLog log = LogEngine.getLog("DisclosurePopOut");

	private static final String DEFAULT_STYLENAME = "gwt-extras-DisclosurePopout";
	private static final String HEADER_STYLENAME = "header";
	private static final String POPOUT_STYLENAME = "popout";

	private ClickableHeader header = new ClickableHeader();
	private PopupPanel popout;

	private boolean isOpen;
	private boolean lockClosed;

	private final class ClickableHeader extends SimplePanel {
		private ClickableHeader() {
			// The header is an anchor element. Its href does nothing, and the click default is
			// prevented in onBrowserEvent.
			super(DOM.createAnchor());
			Element elem = getElement();
			DOM.setElementProperty(elem, "href", "javascript:void(0);");
			DOM.setStyleAttribute(elem, "display", "block");
			DOM.setStyleAttribute(elem, "cursor", "default");

			sinkEvents(Event.ONCLICK);
			setStyleName(HEADER_STYLENAME);
		}

		public void onBrowserEvent(Event event) {
			switch (DOM.eventGetType(event)) {
			case Event.ONCLICK: {
				DOM.eventPreventDefault(event);
				if (lockClosed)
					break;
				if (!isOpen)
					setOpen(true);
				else
					setOpen(false);
				break;
			}
			}
		}
	}

	public DisclosurePopOut() {
		// Set up the header.
		header.setStyleName(DEFAULT_STYLENAME);
		header.setStyleDependentName(HEADER_STYLENAME, true);

		// Auto-hide is on and modal is off, so a click elsewhere closes the pop-out and fires
		// onClose.
		popout = new PopupPanel(true, false);
		popout.addCloseHandler(this);
		// Without this partner, a header click would auto-hide the panel first and the toggle
		// would then reopen it.
		popout.addAutoHidePartner(header.getElement());
		popout.setStyleName(DEFAULT_STYLENAME);
		popout.setStyleDependentName(POPOUT_STYLENAME, true);

		popout.hide();
		popout.setPopupPosition(0, 0);
		isOpen = false;
		lockClosed = false;
		initWidget(header);
	}

	/**
	 * Set the widget shown in the header.
	 * 
	 * @param widget
	 *            the widget
	 */
	public void setHeaderWidget(Widget widget) {
		header.setWidget(widget);
	}
	
	/**
	 * Get the widget shown in the header.
	 * 
	 * @return the widget
	 */
	public Widget getHeaderWidget() {
		return header.getWidget();
	}

	/**
	 * Set the widget shown in the popout.
	 * 
	 * @param widget
	 *            the widget
	 */
	public void setPopoutWidget(Widget widget) {
		popout.setWidget(widget);
	}

	/**
	 * Get the widget shown in the popup.
	 * 
	 * @return this widget
	 */
	public Widget getPopoutWidget() {
		return popout.getWidget();
	}

	/**
	 * sets the position of the popout element relative to the header.
	 */
	protected void setPopoutPosition() {
		Widget pw = popout.getWidget();
		Widget hw = header.getWidget();

		if (pw == null || hw == null)
			return;

		// Free space is measured from the header's top within the viewport. For example, a
		// viewport of 700 with the header top at 500 gives 200. A 250-high pop-out then goes
		// above, at 500 - 250 = 250.
		int totalHeight = Window.getClientHeight();
		int totalWidth = Window.getClientWidth();
		int top = hw.getAbsoluteTop();
		int left = hw.getAbsoluteLeft();
		int bottomSpace = totalHeight - (top - Window.getScrollTop());
		int rightSpace = totalWidth - (left - Window.getScrollLeft());

		int pHeight = pw.getOffsetHeight();
		int pWidth = pw.getOffsetWidth();

		int pTop;
		if (bottomSpace > pHeight)
			pTop = top + hw.getOffsetHeight();
		else
			pTop = top - pHeight;

		int pLeft;
		if (rightSpace > pWidth)
			pLeft = left;
		else
			pLeft = left + hw.getOffsetWidth() - pWidth;

		popout.setPopupPosition(pLeft, pTop);
	}

	public void setOpen(boolean open) {
		if (log.isDebugEnabled())
			log.debug("setOpen("+open+") called");
		if (popout.getWidget() == null)
			return;

		// The lock blocks both opening and closing here, but auto-hide can still close an open
		// pop-out.
		if (lockClosed)
			return;

		if (open) {
			// The pop-out is shown before positioning because its offset size is only measured
			// once it is attached.
			popout.show();
			setPopoutPosition();
			isOpen = true;
		} else {
			popout.hide();
			isOpen = false;
		}
	}

	/**
	 * Set locked status. If the link is locked, the popout cannot be opened
	 * or closed with clicks on the header or calls to setOpen.
	 * 
	 * @param locked
	 *            true to lock the popout
	 */
	public void setLocked(boolean locked) {
		lockClosed = locked;
	}

	/**
	 * Get status of the lock. See {@link #setLocked}.
	 */
	public boolean isLocked() {
		return lockClosed;
	}

	/**
	 * CloseHandler method.
	 */
	public void onClose(CloseEvent<PopupPanel> event) {
		// This keeps isOpen in sync after an auto-hide, so the next header click opens the pop-out
		// again.
		isOpen = false;
	}
}
