package org.evdevia.gwt.extras.input;

import com.google.gwt.user.client.ui.TextBox;

/**
 * @deprecated Use {@link ValueChangeEvent} and {@link ValueChangeHandler}
 *             instead (where T is e.g. {@link Integer}). The event provides
 *             the old and the new value, so that this interface may not be
 *             necessary or useful.
 * 
 * External code can use it to implement event handling when a validation
 * input box or spin box is changed.
 * 
 * @param <T>
 *            The object type represented in the input box.
 */
@Deprecated
public interface InputValueChanged<T> {
	/**
	 * Receives the value before and after the change, and the box that changed.
	 */
	void valueChanged(T oldValue, T newValue, TextBox inputbox);
}
