/*
 * Builds a spinner from a validation input box and two arrow anchors. Clicks, held mouse buttons,
 * arrow and page keys, and wheel turns all become calls to the subclass's increment or decrement.
 * Each path ends by firing a ValueChangeEvent from the spin box itself, carrying the input box's
 * current value, and the input box's own value changes are re-fired the same way. Focus and blur
 * on the input box maintain hasFocus, which gates wheel input. A held button runs a MouseTimer
 * that repeats steps until mouse up cancels it.
 */
package org.evdevia.gwt.extras.input;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Focusable;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HasEnabled;
import com.google.gwt.user.client.ui.HasValue;

import org.evdevia.gwt.tinylog.logging.JsLog;
import org.evdevia.gwt.tinylog.logging.LogEngine;

public abstract class AbstrSpinBox<T> extends Composite
	implements ClickHandler, MouseWheelHandler, MouseDownHandler, MouseUpHandler, KeyDownHandler, FocusHandler, BlurHandler, Focusable,
	HasEnabled, ValueChangeHandler<T>, HasValue<T> {

	private static final JsLog log = LogEngine.getLog("AbstrSpinBox");

	/**
	 * Repeats a step while a button is held, cutting its delay by a quarter on each run for as
	 * long as the delay is above 25 ms.
	 */
	private class MouseTimer extends Timer {

		/**
		 * Starts at 200 ms and lasts for one press only: onMouseUp drops the timer, and the next
		 * press creates a fresh one.
		 */
		private int myTimeout = 200;
		private boolean increment;

		public void start(boolean increment) {
			this.increment = increment;
			schedule(myTimeout);
		}

		/**
		 * Delays trace as 200, 150, 113, 85, 64, 48, 36, 27 and then 21, where it stays. Steps
		 * become large once the delay falls below 35, which is from the seventh run onward.
		 */
		@Override
		public void run() {
			if (myTimeout > 25)
				myTimeout -= (myTimeout >> 2);
			if (increment)
				increment(myTimeout < 35);
			else
				decrement(myTimeout < 35);
			// Fires after each repeated step, matching what changeValue does for single steps.
			ValueChangeEvent.fire(AbstrSpinBox.this, getValue());
			// Reschedules itself, so stepping continues until onMouseUp calls cancel.
			schedule(myTimeout);
		}

		@Override
		public void cancel() {
			super.cancel();
		}
	}

	private static final String DEFAULT_STYLE_NAME = "gwt-extras-Spinbox";
	private static final String BUTTON_STYLE_NAME = "gwt-extras-Spinbox-button";
	private static final String TEXTBOX_STYLE_NAME = "gwt-extras-Spinbox-input";

	/**
	 * Holds the value; getValue, setValue and the text, cursor and length accessors all delegate
	 * to it.
	 */
	private final AbstrValidationInputBox<T> inputBox;
	private final Grid base;
	private final Anchor incrementBtn;
	private final Anchor decrementBtn;
	/**
	 * Set by focus and cleared by blur of the input box; the wheel handler uses it to ignore turns
	 * over an unfocused box.
	 */
	private boolean hasFocus;
	private MouseTimer timer;

	/**
	 * The spin box registers itself as the input box's focus, blur, key, wheel and value-change
	 * listener, and as each anchor's click and mouse listener. As a result, all input arrives at
	 * the handler methods below.
	 */
	protected AbstrSpinBox(AbstrValidationInputBox<T> inputBox) {
		this.inputBox = inputBox;
		this.inputBox.addFocusHandler(this);
		this.inputBox.addBlurHandler(this);
		this.inputBox.addKeyDownHandler(this);
		this.inputBox.addMouseWheelHandler(this);
		this.inputBox.addValueChangeHandler(this);
		this.inputBox.setStylePrimaryName(TEXTBOX_STYLE_NAME);

		// Passing true renders the text as HTML, so the entity shows as an up triangle; the
		// decrement anchor below uses a down triangle.
		incrementBtn = new Anchor("&#x25B2;", true);
		incrementBtn.addClickHandler(this);
		incrementBtn.addMouseDownHandler(this);
		incrementBtn.addMouseUpHandler(this);
		incrementBtn.setStyleName(BUTTON_STYLE_NAME);

		decrementBtn = new Anchor("&#x25BC;", true);
		decrementBtn.addClickHandler(this);
		decrementBtn.addMouseDownHandler(this);
		decrementBtn.addMouseUpHandler(this);
		decrementBtn.setStyleName(BUTTON_STYLE_NAME);

		// Stacks the up arrow above the down arrow in one column, which the outer grid places to
		// the right of the input box.
		Grid spinnerBase = new Grid(2, 1);
		spinnerBase.setStyleName(DEFAULT_STYLE_NAME);
		spinnerBase.setBorderWidth(0);
		spinnerBase.setCellPadding(0);
		spinnerBase.setCellSpacing(0);
		spinnerBase.setWidget(0, 0, incrementBtn);
		spinnerBase.setWidget(1, 0, decrementBtn);

		base = new Grid(1, 2);
		base.setStyleName(DEFAULT_STYLE_NAME);
		base.setBorderWidth(0);
		base.setCellPadding(0);
		base.setCellSpacing(0);
		base.setWidget(0, 0, this.inputBox);
		base.setWidget(0, 1, spinnerBase);

		initWidget(base);
	}

	@Override
	public T getValue() {
		return inputBox.getValue();
	}

	@Override
	public void setValue(T value) {
		inputBox.setValue(value, false);
	}

	/**
	 * Fires with the value passed in rather than reading the box again.
	 */
	@Override
	public void setValue(T value, boolean fireEvents) {
		inputBox.setValue(value);
		if (fireEvents)
			ValueChangeEvent.fire(this, value);
	}

	@Override
	public void onMouseUp(MouseUpEvent event) {
		if (!isEnabled()) {
			event.preventDefault();
			event.stopPropagation();
			return;
		}
		if (log.isDebugEnabled())
			log.debug("Caught mouseUp event");
		// Only a left-button release stops the repeating. The cast assumes the source is one of
		// the two anchors, because they are the only widgets this handler is added to.
		if (event.getNativeButton() == Event.BUTTON_LEFT) {
			if (timer != null) {
				if (log.isDebugEnabled())
					log.debug("timer is running, trying to cancel it...");
				timer.cancel();
				timer = null;
			}
			Event.releaseCapture(((Anchor) event.getSource()).getElement());
		}
	}

	@Override
	public void onMouseDown(MouseDownEvent event) {
		if (!isEnabled()) {
			event.preventDefault();
			event.stopPropagation();
			return;
		}
		if (log.isDebugEnabled())
			log.debug("Caught mouseDown event");
		// The click that follows the release also makes one step through onClick. The timer adds
		// steps only once a press outlasts its first 200 ms delay.
		if (event.getNativeButton() == Event.BUTTON_LEFT && event.getSource() instanceof Anchor) {
			Anchor src = (Anchor) event.getSource();
			if (timer == null)
				timer = new MouseTimer();
			timer.start(incrementBtn.equals(src));
			// the mouse up goes to the button even when the pointer has left it
			Event.setCapture(src.getElement());
		}
	}

	/**
	 * Subclasses change the input box's value by one step, or by a larger step when large is true;
	 * the callers fire the change event afterwards.
	 */
	protected abstract void increment(boolean large);

	protected abstract void decrement(boolean large);

	@Override
	public void onFocus(FocusEvent event) {
		if (log.isDebugEnabled())
			log.debug("Caught focus event");
		hasFocus = true;
	}

	@Override
	public void onBlur(BlurEvent event) {
		if (log.isDebugEnabled())
			log.debug("Caught blur event");
		hasFocus = false;
	}

	public boolean isHasFocus() {
		return hasFocus;
	}

	@Override
	public int getTabIndex() {
		return inputBox.getTabIndex();
	}

	@Override
	public void setAccessKey(char key) {
		inputBox.setAccessKey(key);
	}

	@Override
	public void setFocus(boolean focused) {
		inputBox.setFocus(focused);
	}

	@Override
	public void setTabIndex(int index) {
		inputBox.setTabIndex(index);
	}

	@Override
	public void onMouseWheel(MouseWheelEvent event) {
		if (log.isDebugEnabled())
			log.debug("Caught mousewheel event");
		// Wheel turns act only while the input box has focus, so scrolling the page over an
		// unfocused spinner leaves the value alone. North means up, and Shift selects the large
		// step.
		if (hasFocus)
			changeValue(event.isNorth(), event.isShiftKeyDown());
	}

	@Override
	public void onKeyDown(KeyDownEvent event) {
		if (log.isDebugEnabled())
			log.debug("Caught keydown event");
		// Page keys always take the large step, and arrow keys do so when Shift is held.
		// preventDefault stops the browser from moving the caret or scrolling. Other keys are not
		// touched and reach the input box as typing.
		switch (event.getNativeKeyCode()) {
		case KeyCodes.KEY_PAGEUP:
			changeValue(true, true);
			event.preventDefault();
			break;
		case KeyCodes.KEY_PAGEDOWN:
			changeValue(false, true);
			event.preventDefault();
			break;
		case KeyCodes.KEY_UP:
			changeValue(true, event.isShiftKeyDown());
			event.preventDefault();
			break;
		case KeyCodes.KEY_DOWN:
			changeValue(false, event.isShiftKeyDown());
			event.preventDefault();
			break;
		}
	}

	@Override
	public void onClick(ClickEvent event) {
		if (!isEnabled()) {
			event.preventDefault();
			event.stopPropagation();
			return;
		}
		if (log.isDebugEnabled())
			log.debug("Caught click event");
		// The up anchor increments and the down anchor decrements, always by the small step.
		if (event.getSource() instanceof Anchor) {
			Anchor src = (Anchor) event.getSource();
			changeValue(incrementBtn.equals(src), false);
		}
	}

	/**
	 * Re-fires the input box's changes with the spin box as their source. The input box also fires
	 * on every key up, so listeners here see each keystroke.
	 */
	@Override
	public void onValueChange(ValueChangeEvent<T> event) {
		ValueChangeEvent.fire(this, getValue());
	}

	public void setMaxLength(int maxLength) {
		inputBox.setMaxLength(maxLength);
	}

	public int getMaxLength() {
		return inputBox.getMaxLength();
	}

	public void setVisibleLength(int visibleLength) {
		inputBox.setVisibleLength(visibleLength);
	}

	public int getVisibleLength() {
		return inputBox.getVisibleLength();
	}

	public String getText() {
		return inputBox.getText();
	}

	public int getCursorPos() {
		return inputBox.getCursorPos();
	}

	public int getSelectionLength() {
		return inputBox.getSelectionLength();
	}

	public String getSelectedText() {
		return inputBox.getSelectedText();
	}

	public void setCursorPos(int pos) {
		inputBox.setCursorPos(pos);
	}

	public void setSelectionRange(int pos, int len) {
		inputBox.setSelectionRange(pos, len);
	}

	/**
	 * Enables or disables all three parts together. isEnabled asks only the input box, and that is
	 * the check the mouse handlers use.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		incrementBtn.setEnabled(enabled);
		decrementBtn.setEnabled(enabled);
		inputBox.setEnabled(enabled);
	}

	@Override
	public boolean isEnabled() {
		return inputBox.isEnabled();
	}

	@Override
	public void setTitle(String title) {
		inputBox.setTitle(title);
	}

	@Override
	public String getTitle() {
		return inputBox.getTitle();
	}

	/**
	 * Handlers are registered on the composite, which is the source used by every
	 * ValueChangeEvent.fire(this, ...) call here.
	 */
	@Override
	public HandlerRegistration addValueChangeHandler(ValueChangeHandler<T> handler) {
		return addHandler(handler, ValueChangeEvent.getType());
	}

	/**
	 * The single-step path shared by clicks, keys and the wheel: it steps, then announces the new
	 * value once.
	 */
	protected void changeValue(boolean increment, boolean large) {
		if (increment)
			increment(large);
		else
			decrement(large);
		ValueChangeEvent.fire(this, getValue());
	}
}
