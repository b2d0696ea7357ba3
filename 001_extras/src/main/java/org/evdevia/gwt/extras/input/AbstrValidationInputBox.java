package org.evdevia.gwt.extras.input;

import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.text.shared.Parser;
import com.google.gwt.text.shared.Renderer;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.ui.ValueBoxBase;

import java.text.ParseException;

/**
 * Marks itself with the invalid dependent style whenever its non-empty text fails to parse. Empty
 * text always counts as valid.
 */
public abstract class AbstrValidationInputBox<T> extends ValueBoxBase<T>
	implements ValueChangeHandler<T>, KeyUpHandler {

	private static final String DEFAULT_STYLE_NAME = "gwt-extras-InputBox";
	private static final String INVALID_STYLE_NAME = "invalid";

	private String invalidDependentStyleName = INVALID_STYLE_NAME;
	
	protected AbstrValidationInputBox(Renderer<T> renderer, Parser<T> parser) {
		super(DOM.createInputText(), renderer, parser);
		addValueChangeHandler(this);
		addKeyUpHandler(this);
		setStylePrimaryName(DEFAULT_STYLE_NAME);
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		// setText fires no events, so the style has to be refreshed here.
		checkStyle();
	}

	private void setStyle(boolean validInput) {
		if (!validInput)
			addStyleDependentName(invalidDependentStyleName);
		else
			removeStyleDependentName(invalidDependentStyleName);
	}

	private void checkStyle() {
		if ("".equals(getText())) {
			setStyle(true);
			return;
		}
		try {
			getValueOrThrow();
			setStyle(true);
		}
		catch (ParseException e) {
			setStyle(false);
		}
	}

	public boolean isValid() {
		if ("".equals(getText())) {
			return true;
		}
		try {
			getValueOrThrow();
			return true;
		}
		catch (ParseException e) {
			return false;
		}
	}

	@Override
	public void onKeyUp(KeyUpEvent event) {
		setStyle(isValid());
		// Fires on every key release, not only on blur, so listeners follow typing. getValue
		// yields null when the text does not parse.
		ValueChangeEvent.fire(this, getValue());
	}

	@Override
	public void onValueChange(ValueChangeEvent<T> event) {
		setStyle(isValid());
	}

	protected final InputElement getInputElement() {
		return getElement().cast();
	}

	/**
	 * Sets the visible width of the text box, in characters. The width is
	 * approximate, and may not exactly match the specified number. For superior
	 * control over size and spacing, set the width via CSS.
	 * 
	 * Use this method to set the width of a TextBox to match that of another
	 * widget (like Button) whose size may not be known but whose visible length
	 * is.
	 * 
	 * @param size
	 *            the width of the text box, in characters
	 */
	public void setVisibleLength(int size) {
		getInputElement().setSize(size);
	}

	/**
	 * Returns the visible width of the text box, in characters.
	 * 
	 * @return visible width
	 */
	public int getVisibleLength() {
		return getInputElement().getSize();
	}

	/**
	 * Sets the maximum allowable length of the text box.
	 * 
	 * @param maxLength
	 *            the maximum length of the text box, in characters
	 */
	public void setMaxLength(int maxLength) {
		getInputElement().setMaxLength(maxLength);
	}

	/**
	 * Gets the maximum allowable length of the text box.
	 * 
	 * @return the maximum allowable length
	 */
	public int getMaxLength() {
		return getInputElement().getMaxLength();
	}

	public String getInvalidDependentStyleName() {
		return invalidDependentStyleName;
	}

	public void setInvalidDependentStyleName(String invalidDependentStyleName) {
		// A null name falls back to "invalid". A style already added under the previous name stays
		// on the element.
		if (invalidDependentStyleName == null) {
			invalidDependentStyleName = INVALID_STYLE_NAME;
		}
		this.invalidDependentStyleName = invalidDependentStyleName;
	}

}
