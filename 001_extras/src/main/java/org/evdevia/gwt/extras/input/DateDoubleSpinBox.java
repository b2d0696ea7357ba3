/*
 * Spin box for a point in time held as a Double and shown through a date pattern in a given time
 * zone. A step parses the text into a Date, changes the pattern part under the cursor, clamps
 * against the optional Date bounds, and turns the Date back into the Double value through
 * TimeZoneRegistry for this zone.
 */
package org.evdevia.gwt.extras.input;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.text.ParseException;
import java.util.Date;

import org.evdevia.gwt.extras.date.DateTimeHelper;
import org.evdevia.gwt.extras.date.TimeZoneRegistry;
import org.evdevia.gwt.extras.input.parsers.DateTimeStringValueParser;

public class DateDoubleSpinBox extends AbstrSpinBox<Double> {
	private Date minimumValue;
	private Date maximumValue;
	/**
	 * Used for converting Dates back to values and for the daylight adjustment, and handed
	 * unchanged to the inner input box.
	 */
	private String timeZoneId;
	private final DateTimeStringValueParser parser;
	private final String pattern;

	public DateDoubleSpinBox() {
		this(null, null);
	}

	public DateDoubleSpinBox(DateTimeFormat dateTimeFormat, String timeZoneId) {
		// Starts at the current time in seconds: multiplying by 0.001 turns 1500000000000 ms into
		// 1500000000.0.
		this(dateTimeFormat, System.currentTimeMillis() * 0.001, timeZoneId, null, null);
	}

	public DateDoubleSpinBox(DateTimeFormat dateTimeFormat, double initialValue, String timeZoneId, Date rangeFrom,
			Date rangeTo) {
		super(new DateTimeDoubleValidationInputBox(dateTimeFormat, timeZoneId, rangeFrom, rangeTo));
		this.minimumValue = rangeFrom;
		this.maximumValue = rangeTo;
		this.pattern = DateTimeHelper.checkForDefault(dateTimeFormat).getPattern();
		this.timeZoneId = timeZoneId;
		this.parser = new DateTimeStringValueParser(DateTimeHelper.checkForDefault(dateTimeFormat));

		setValue(initialValue);
	}

	/**
	 * Gives null rather than throwing when the text does not parse, which makes both step methods
	 * do nothing.
	 */
	public Date getDate() {
		try {
			return parser.parse(getText());
		} catch (ParseException e) {
			/* No valid Date/Time */
		}
		return null;
	}

	@Override
	protected void increment(boolean large) {
		Date val = getDate();
		if (val == null)
			return;
		char part = DateTimeHelper.getDatePart(pattern, getText(), getCursorPos());
		val = DateTimeHelper.increment(val, part, large);

		if (maximumValue == null) {
			setValue(TimeZoneRegistry.INSTANCE.convertDate(val, timeZoneId));
		} else {
			// Bounds are inclusive: a Date equal to maximumValue is kept; only a later one is
			// replaced by the maximum.
			if (!val.after(maximumValue)) {
				setValue(TimeZoneRegistry.INSTANCE.convertDate(val, timeZoneId));
			} else {
				setValue(TimeZoneRegistry.INSTANCE.convertDate(maximumValue, timeZoneId));
			}
		}
	}

	@Override
	protected void decrement(boolean large) {
		Date val = getDate();
		if (val == null)
			return;

		char part = DateTimeHelper.getDatePart(pattern, getText(), getCursorPos());
		val = DateTimeHelper.decrement(val, part, large);

		if (minimumValue == null) {
			setValue(TimeZoneRegistry.INSTANCE.convertDate(val, timeZoneId));
		} else {
			if (!val.before(minimumValue)) {
				setValue(TimeZoneRegistry.INSTANCE.convertDate(val, timeZoneId));
			} else {
				setValue(TimeZoneRegistry.INSTANCE.convertDate(minimumValue, timeZoneId));
			}
		}
	}

	/**
	 * Zero while the box holds no value; otherwise TimeZoneRegistry works it out from the value
	 * and the zone.
	 */
	public int getDaylightAdjustment() {
		Double v = getValue();
		if (v == null)
			return 0;
		return TimeZoneRegistry.INSTANCE.getDaylightAdjustment(v, timeZoneId);
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}
}
