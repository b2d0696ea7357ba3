package org.evdevia.gwt.extras.dialog;

import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.UmbrellaException;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Set;

import org.evdevia.gwt.extras.dialog.images.AlertBoxImageBundle;
import org.evdevia.gwt.extras.i18n.ExtrasMessages;

/**
 * GWT-widget that wraps another widget inside an alert/confirm dialogs. This
 * panel needs to get a display image as well as some of the styling from a set
 * of CSS - styles in order to get the right appearence buttons at the right
 * places and such.
 * 
 */
public class AlertBox extends WindowBox implements ClickHandler,
		HasSelectionHandlers<Button> {

	/**
	 * All the various icon types supported by the AlertBox.
	 */
	public enum IconType {
		NONE, CUSTOM, QUESTION, ALERT, ERROR, SUCCESS, INFO, FORBIDDEN
	};

	private FlexTable mainPanel;
	private SimplePanel iconPanel;
	private Grid btnPanel;
	private SimplePanel msgPanel;

	/**
	 * Creates an AlertBox using the alert icon and no buttons
	 */
	public AlertBox() {
		this(IconType.ALERT);
	}

	/**
	 * Creates an AlertBox using the given icon and no buttons
	 * 
	 * @param iconType
	 *            the type of icon to display alongside message (if any).
	 *            IconType.CUSTOM should never be used here.
	 */
	public AlertBox(IconType iconType) {
		super(false, true, false, true, true);
		initGui(iconType);
	}

	/**
	 * Sets a string message for this AlertBox (replacing any other message).
	 * 
	 * @param message
	 *            the message to be set
	 */
	public void setMessage(String message) {
		msgPanel.clear();
		msgPanel.add(new HTML(message));
	}

	/**
	 * Sets a SafeHtml message for this AlertBox (replacing any other messages).
	 * 
	 * @param message
	 *            the message to be set
	 */
	public void setMessage(SafeHtml message) {
		msgPanel.clear();
		msgPanel.add(new HTML(message));
	}

	/**
	 * This method overrides the WindowBox standard behavior for setWidget.
	 * Instead of setting the main window widget, the widget added is placed
	 * in the area above the button panel and below the text (if any). Only
	 * the first widget set this way is taken, later calls are ignored.
	 * <p>
	 * Note: If several widgets are supposed to be added to the alert box it is
	 * up to the client to use a proper container (e.g.
	 * FlowPanel/HorizontalPanel) that is then added to the alert box.
	 * 
	 * @param widget
	 *            The widget to be added to the alert box.
	 */
	@Override
	public void setWidget(Widget widget) {
		// initGui fills rows 0 and 1, so a third row means a widget was already inserted. This
		// makes every call after the first a no-op, setError included.
		if (mainPanel.getRowCount() == 3)
			return;
		// The new widget takes row 1 and the buttons move down to row 2. Both rows span the icon
		// and message columns.
		mainPanel.getFlexCellFormatter().setColSpan(1, 0, 2);
		mainPanel.getFlexCellFormatter().setColSpan(2, 0, 2);
		mainPanel.setWidget(1, 0, widget);
		mainPanel.setWidget(2, 0, btnPanel);
	}

	/**
	 * Sets an exception. This will insert a panel that has a stack trace in it
	 * (and possibly more detail if the exception is a UmbrellaException). The
	 * string message is set to a message describing the kind of exception
	 * if it has not been set yet.
	 * 
	 * @param ex
	 *            the exception trace.
	 */
	public void setError(Throwable ex) {
		// Every dynamic piece of text below goes through escape because the result is rendered as
		// HTML. Only the literal "<br/>" markup stays unescaped.
		DisclosurePanel disclose = new DisclosurePanel(ExtrasMessages.INSTANCE
				.showDetails());
		String msg;
		if (ex instanceof UmbrellaException) {
			// This only sets the text when no message exists yet. Call setMessage before setError
			// to keep your own wording.
			setMessageIfNotSet(ExtrasMessages.INSTANCE.caughtException(ExtrasMessages.INSTANCE.umbrellaException()));
			msg = "UmbrellaException.getCauses():<br/>";
			Set<Throwable> causes = ((UmbrellaException) ex).getCauses();
			int i = 0;
			for (Throwable c : causes) {
				i++;
				msg += escape(c.getClass().getName()) + ": ";
				msg += escape(c.getMessage()) + "<br/>";
				StackTraceElement[] stackTrace = c.getStackTrace();
				for (int j = 0; j < stackTrace.length; j++) {
					StackTraceElement e = stackTrace[j];
					msg += "- " + escape(e.getMethodName()) + " in "
							+ escape(e.getFileName()) + " at line: " + e.getLineNumber()
							+ "<br/>";
					// j > 15 stops after 17 frames, and only when frames remain. For example, with
					// 30 frames, frames 0 to 16 are shown, then "... (13 more)".
					if (j > 15 && j < stackTrace.length - 1) {
						msg += "... (" + (stackTrace.length - j - 1) + " more)";
						break;
					}
				}
				// i is counted after increment, so 16 causes are listed before stopping. For
				// example, with 20 causes the list ends with "... (4 more)".
				if (i > 15 && i < causes.size()) {
					msg += "... (" + (causes.size() - i) + " more)";
					break;
				}
			}
		} else if (ex instanceof JavaScriptException) {
			setMessageIfNotSet(ExtrasMessages.INSTANCE.caughtException(ExtrasMessages.INSTANCE.javascriptException()));
			msg = escape(ex.getClass().getName()) + " thrown:<br/>";
			StackTraceElement[] stackTrace = ex.getStackTrace();
			for (int i = 0; i < stackTrace.length; i++) {
				StackTraceElement e = stackTrace[i];
				msg += escape(e.getMethodName()) + " in " + escape(e.getFileName())
						+ " at line: " + e.getLineNumber() + "<br/>";
				if (i > 15 && i < stackTrace.length - 1) {
					msg += "... (" + (stackTrace.length - i - 1) + " more)";
					break;
				}
			}
		} else {
			setMessageIfNotSet(ExtrasMessages.INSTANCE.caughtException(ExtrasMessages.INSTANCE.unknownException()));
			msg = ex.getMessage();
			// The raw message is cut to 1000 characters before escaping. Escaping can make the
			// shown text longer.
			if (msg != null && msg.length() > 1000)
				msg = msg.substring(0, 1000) + "...";
			msg = escape(ex.getClass().getName()) + " thrown:<br/>" + escape(msg);
		}
		disclose.setWidth("550px");
		disclose.setContent(new HTML(msg));
		setWidget(disclose);
	}

	/**
	 * Sets the icon to appear in the alert box (replacing any existing icon, if
	 * any). To change colours and backgrounds for the icon it is easier to set
	 * the colours using a CSS-style instead of really using different icons for
	 * different types of AlertBox objects.
	 * 
	 * @param icon
	 *            The image (usually 64x64 pixels, or approx 64x64 pixels) to
	 *            appear in the Alert-box. If null no new image will be set and
	 *            the previous one will still apply.
	 */
	public void setIcon(Image icon) {
		// With IconType.NONE no icon panel exists, so any icon is silently ignored.
		if (icon == null || iconPanel == null)
			return;
		icon.addStyleName("gwt-extras-alert-icon");
		iconPanel.clear();
		iconPanel.add(icon);
	}

	/**
	 * Adds a button to the button panel of this dialog.
	 * 
	 * @param label
	 *            The caption of the button.
	 * @param setFocus
	 *            true if the button should get the focus of this dialog when
	 *            showing
	 * @return The button added.
	 */
	public Button addButton(String label, boolean setFocus) {
		// The grid grows by one column per call, so buttons appear left to right in the order they
		// were added.
		int currentBtnCount = btnPanel.getColumnCount();
		btnPanel.resizeColumns(currentBtnCount + 1);
		Button btn = new Button();
		btn.addStyleName("gwt-extras-alert-button");
		btn.setHTML(label);
		btn.addClickHandler(this);
		btn.setFocus(setFocus);
		btnPanel.setWidget(0, currentBtnCount, btn);
		return btn;
	}

	/**
	 * IconType.NONE leaves cell (0,0) empty, with the message still in column 1. CUSTOM creates an
	 * empty icon panel and sets no title, leaving both to the caller.
	 */
	private void initGui(IconType iconType) {
		mainPanel = new FlexTable();
		if (iconType != IconType.NONE) {
			iconPanel = new SimplePanel();
			iconPanel.addStyleName("gwt-extras-alert-iconpanel");
			mainPanel.setWidget(0, 0, iconPanel);
			switch (iconType) {
			case QUESTION:
				setText(ExtrasMessages.INSTANCE.question());
				setIcon(new Image(AlertBoxImageBundle.INSTANCE.question()));
				break;
			case ALERT:
				setText(ExtrasMessages.INSTANCE.alert());
				setIcon(new Image(AlertBoxImageBundle.INSTANCE.alert()));
				break;
			case ERROR:
				setText(ExtrasMessages.INSTANCE.error());
				setIcon(new Image(AlertBoxImageBundle.INSTANCE.error()));
				break;
			case SUCCESS:
				setText(ExtrasMessages.INSTANCE.success());
				setIcon(new Image(AlertBoxImageBundle.INSTANCE.success()));
				break;
			case INFO:
				setText(ExtrasMessages.INSTANCE.information());
				setIcon(new Image(AlertBoxImageBundle.INSTANCE.info()));
				break;
			case FORBIDDEN:
				setText(ExtrasMessages.INSTANCE.forbidden());
				setIcon(new Image(AlertBoxImageBundle.INSTANCE.forbidden()));
				break;
			default:
				break;
			}
		}
		btnPanel = new Grid(1, 0); // These are initially set up with no
									// Buttons.
		btnPanel.addStyleName("gwt-extras-alert-buttonpanel");
		msgPanel = new SimplePanel();
		msgPanel.addStyleName("gwt-extras-alert-messagepanel");
		mainPanel.setWidget(0, 1, msgPanel);
		// Until setWidget is called, the buttons sit directly under the message in row 1, spanning
		// both columns.
		mainPanel.setWidget(1, 0, btnPanel);
		mainPanel.getFlexCellFormatter().setColSpan(1, 0, 2);
		super.setWidget(mainPanel);
		setMinWidth(200);
		setMinHeight(100);
	}

	/**
	 * String.valueOf turns null into "null", so a missing message or file name prints as "null"
	 * instead of failing.
	 */
	private static String escape(Object text) {
		return SafeHtmlUtils.htmlEscape(String.valueOf(text));
	}

	private void setMessageIfNotSet(String message) {
		if (msgPanel.getWidget() == null)
			setMessage(message);
	}

	@Override
	public void onClick(ClickEvent event) {
		hide(); // Make sure the alert box is closed before firing the
				// SelectionEvent.
		if (event.getSource() instanceof Button)
			SelectionEvent.fire(this, (Button) event.getSource());
	}

	@Override
	public HandlerRegistration addSelectionHandler(
			SelectionHandler<Button> handler) {
		return addHandler(handler, SelectionEvent.getType());
	}
}
