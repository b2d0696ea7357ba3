/*
 * Spin box holding a Date, shown and parsed by a DateTimeStringValidationInputBox. Each step
 * changes the pattern part under the cursor by a small or large amount, starting from initialValue
 * when the box is empty, and clamps the result to the optional inclusive bounds.
 */
package org.evdevia.gwt.extras.input;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

import org.evdevia.gwt.extras.date.DateTimeHelper;

public class DateSpinBox extends AbstrSpinBox<Date> {
	/**
	 * Fallback when getValue returns null, so a cleared box still steps from a known date.
	 */
	private Date initialValue;
	private Date minimumValue;
	private Date maximumValue;
	private final String pattern;

	public DateSpinBox() {
		this(null);
	}

	public DateSpinBox(DateTimeFormat dateTimeFormat) {
		this(dateTimeFormat, new Date(), null, null);
	}

	public DateSpinBox(DateTimeFormat dateTimeFormat, Date initialValue, Date rangeFrom, Date rangeTo) {
		super(new DateTimeStringValidationInputBox(dateTimeFormat, rangeFrom, rangeTo));
		this.initialValue = initialValue;
		this.minimumValue = rangeFrom;
		this.maximumValue = rangeTo;
		this.pattern = DateTimeHelper.checkForDefault(dateTimeFormat).getPattern();

		setValue(initialValue);
	}

	@Override
	protected void increment(boolean large) {
		Date val = getValue();
		if (val == null)
			val = initialValue;
		char part = DateTimeHelper.getDatePart(pattern, getText(), getCursorPos());
		val = DateTimeHelper.increment(val, part, large);

		if (maximumValue == null) {
			setValue(val);
		} else {
			// A Date equal to maximumValue passes; only a later one is cut back to the maximum.
			if (!val.after(maximumValue)) {
				setValue(val);
			} else {
				setValue(maximumValue);
			}
		}
	}

	@Override
	protected void decrement(boolean large) {
		Date val = getValue();
		if (val == null)
			val = initialValue;

		char part = DateTimeHelper.getDatePart(pattern, getText(), getCursorPos());
		val = DateTimeHelper.decrement(val, part, large);

		if (minimumValue == null) {
			setValue(val);
		} else {
			if (!val.before(minimumValue)) {
				setValue(val);
			} else {
				setValue(minimumValue);
			}
		}
	}
}
