package org.evdevia.gwt.extras.input;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

import org.evdevia.gwt.extras.date.DateTimeHelper;
import org.evdevia.gwt.extras.date.TimeZoneRegistry;
import org.evdevia.gwt.extras.events.TimeZoneLoadedEvent;
import org.evdevia.gwt.extras.handlers.TimeZoneLoadedHandler;
import org.evdevia.gwt.extras.i18n.ExtrasMessages;
import org.evdevia.gwt.extras.input.parsers.DateTimeDoubleValueParser;
import org.evdevia.gwt.extras.input.renderers.DateTimeDoubleValueRenderer;

public class DateTimeDoubleValidationInputBox extends AbstrValidationInputBox<Double> implements TimeZoneLoadedHandler {
	private final String timeZoneId;
	/**
	 * Non-null exactly while the time zone is not loaded and this box is still registered for it.
	 */
	private HandlerRegistration timeZoneLoadedRegistration;
	/* Value set while the time zone was not yet loaded */
	private Double valueSet;
	private final String pattern;

	public DateTimeDoubleValidationInputBox() {
		this(null, null);
	}

	public DateTimeDoubleValidationInputBox(DateTimeFormat dateTimeFormat, String timeZoneId) {
		this(dateTimeFormat, timeZoneId, null, null);
	}

	public DateTimeDoubleValidationInputBox(DateTimeFormat dateTimeFormat, String timeZoneId, Date rangeFrom,
			Date rangeTo) {
		super(new DateTimeDoubleValueRenderer(dateTimeFormat, timeZoneId), new DateTimeDoubleValueParser(dateTimeFormat,
				timeZoneId, rangeFrom, rangeTo));
		this.timeZoneId = timeZoneId;
		// Registers only when the zone is missing, so onTimeZoneLoaded and the deferred value in
		// setValue are active only then.
		if (!TimeZoneRegistry.INSTANCE.isTimeZoneLoaded(timeZoneId)) {
			timeZoneLoadedRegistration = TimeZoneRegistry.INSTANCE.addTimeZoneLoadedHandler(this);
		}

		DateTimeFormat f = DateTimeHelper.checkForDefault(dateTimeFormat);

		pattern = f.getPattern();
		if (rangeFrom == null) {
			if (rangeTo == null) {
				setTitle(ExtrasMessages.INSTANCE.enterDate(DateTimeHelper.getSampleDate(f)));
			} else {
				setTitle(ExtrasMessages.INSTANCE.enterDateBefore(f.format(rangeTo)));
			}
		} else {
			if (rangeTo == null) {
				setTitle(ExtrasMessages.INSTANCE.enterDateAfter(f.format(rangeFrom)));
			} else {
				setTitle(ExtrasMessages.INSTANCE.enterDateRange(f.format(rangeFrom), f.format(rangeTo)));
			}
		}
	}

	@Override
	public void onTimeZoneLoaded(TimeZoneLoadedEvent event) {
		// Only the first matching event is handled; afterwards the registration is null and later
		// events are ignored.
		if (timeZoneLoadedRegistration == null) {
			/* Superfluous event that we actually do not want */
			return;
		}
		// A null zone id in the event never matches.
		if (event.getTimeZoneId() == null || !event.getTimeZoneId().equals(timeZoneId)) {
			/* Event that we are not interested in */
			return;
		}

		// The replay goes through setValue while still registered, which stores the value again;
		// that is why valueSet is cleared only after deregistering.
		if (valueSet != null) {
			setValue(valueSet);
		}
		timeZoneLoadedRegistration.removeHandler();
		timeZoneLoadedRegistration = null;
		valueSet = null;
	}

	@Override
	public void setValue(Double value, boolean fireEvents) {
		// The value is still passed on at once; the copy lets it be set again after the zone
		// loads.
		if (timeZoneLoadedRegistration != null) {
			/* Our current time zone is not yet loaded, so we must postpone set */
			valueSet = value;
		}
		super.setValue(value, fireEvents);
	}

	public String getTimeZoneId() {
		return timeZoneId;
	}

	public int getDaylightAdjustment() {
		Double v = getValue();
		if (v == null)
			return 0;
		return TimeZoneRegistry.INSTANCE.getDaylightAdjustment(v, timeZoneId);
	}

	/**
	 * Same cursor handling as the other date boxes: keep the cursor at the end of the same date
	 * part after the text changes.
	 */
	@Override
	public void setText(String text) {
		/* Store old position of cursor */
		char part = DateTimeHelper.getDatePart(pattern, getText(), getCursorPos());
		super.setText(text);
		int pos = DateTimeHelper.getDatePosition(pattern, getText(), part);
		// A negative position means the part was not found, so the cursor is not moved.
		if (pos >= 0) {
			while (pos < getText().length() && Character.isDigit(getText().charAt(pos)))
				pos++;
			setCursorPos(pos);
		}
		/*
		 * If the change is not allowed, i.e. if the value of the date does
		 * change, or the date does not parse, the errorhandler will fire and
		 * correct the changes a moment later.
		 */
	}
}
