/*
 * Spin box over a time span held as a Double, whose text follows the delta pattern of a
 * DateTimeDeltaValidationInputBox. Each step reparses the current text, asks DateTimeHelper which
 * pattern part sits under the cursor, changes that part by a small or large amount and writes the
 * result back, clamped to the optional bounds.
 */
package org.evdevia.gwt.extras.input;

import java.text.ParseException;

import org.evdevia.gwt.extras.date.DateTimeHelper;
import org.evdevia.gwt.extras.input.parsers.DateTimeDeltaValueParser;

/**
 * 
 * @see {@link DateTimeDeltaValidationInputBox} how to use the pattern.
 */
public class DateDeltaSpinBox extends AbstrSpinBox<Double> {
	/**
	 * Optional bounds; null leaves that side open. They are kept here for clamping and are also
	 * given to the input box for its parser.
	 */
	private Double minimumValue;
	private Double maximumValue;
	private final DateTimeDeltaValueParser parser;

	public DateDeltaSpinBox() {
		this(null);
	}
	
	public DateDeltaSpinBox(String pattern) {
		this(pattern, 0.0, null, null);
	}
	
	public DateDeltaSpinBox(String pattern, double initialValue, Double rangeFrom, Double rangeTo) {
		super(new DateTimeDeltaValidationInputBox(pattern, rangeFrom, rangeTo));
		this.minimumValue = rangeFrom;
		this.maximumValue = rangeTo;
		this.parser = new DateTimeDeltaValueParser(pattern);
		
		setValue(initialValue);
	}

	@Override
	protected void increment(boolean large) {
		Double val = null;
		try {
			// The step works on the shown text, not on getValue; unparsable text leaves val null
			// and the step does nothing.
			val = parser.parse(getText());
		} catch (ParseException e) {
			/* No valid Date/Time */
		}
		if (val == null)
			return;
		char part = DateTimeHelper.getDatePart(parser.getPattern(), getText(), getCursorPos());
		val = DateTimeHelper.incrementDelta(val, part, large);

		if (maximumValue == null) {
			setValue(val);
		} else {
			// The bound is reached, not overshot: a result at or beyond the maximum becomes the
			// maximum itself.
			if (val < maximumValue) {
				setValue(val);
			} else {
				setValue(maximumValue);
			}
		}
	}

	@Override
	protected void decrement(boolean large) {
		Double val = null;
		try {
			val = parser.parse(getText());
		} catch (ParseException e) {
			/* No valid Date/Time */
		}
		if (val == null)
			return;

		char part = DateTimeHelper.getDatePart(parser.getPattern(), getText(), getCursorPos());
		val = DateTimeHelper.decrementDelta(val, part, large);

		if (minimumValue == null) {
			setValue(val);
		} else {
			if (val > minimumValue) {
				setValue(val);
			} else {
				setValue(minimumValue);
			}
		}
	}
}
