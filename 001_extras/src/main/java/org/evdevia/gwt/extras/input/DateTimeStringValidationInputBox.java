/*
 * Text input for a Date that renders and parses through a date pattern, with optional bounds and a
 * strictness flag for the parser. The tooltip says what may be entered, and replacing the text
 * keeps the cursor on the same pattern part.
 */
package org.evdevia.gwt.extras.input;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

import org.evdevia.gwt.extras.date.DateTimeHelper;
import org.evdevia.gwt.extras.i18n.ExtrasMessages;
import org.evdevia.gwt.extras.input.parsers.DateTimeStringValueParser;
import org.evdevia.gwt.extras.input.renderers.DateTimeStringValueRenderer;

public class DateTimeStringValidationInputBox extends AbstrValidationInputBox<Date> {
	private final String pattern;

	public DateTimeStringValidationInputBox() {
		this(null);
	}

	public DateTimeStringValidationInputBox(DateTimeFormat dateTimeFormat) {
		this(dateTimeFormat, null, null);
	}

	public DateTimeStringValidationInputBox(DateTimeFormat dateTimeFormat, Date rangeFrom, Date rangeTo) {
		this(dateTimeFormat, rangeFrom, rangeTo, false);
	}

	/**
	 * The strict flag only reaches DateTimeStringValueParser; the three-argument constructor
	 * passes false.
	 */
	public DateTimeStringValidationInputBox(DateTimeFormat dateTimeFormat, Date rangeFrom, Date rangeTo, boolean strict) {
		super(new DateTimeStringValueRenderer(dateTimeFormat), new DateTimeStringValueParser(dateTimeFormat, rangeFrom,
				rangeTo, strict));

		DateTimeFormat f = DateTimeHelper.checkForDefault(dateTimeFormat);

		pattern = f.getPattern();
		// Four tooltips: a sample date when unbounded, before with only an upper bound, after with
		// only a lower bound, and a range when both are set, each formatted with the same pattern.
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
	public void setText(String text) {
		/* Store old position of cursor */
		char part = DateTimeHelper.getDatePart(pattern, getText(), getCursorPos());
		// The part under the cursor is read from the old text first, since the old cursor position
		// only means something against that text.
		super.setText(text);
		int pos = DateTimeHelper.getDatePosition(pattern, getText(), part);
		if (pos >= 0) {
			// Move past the digits of that part, so the cursor ends just after the field it was
			// on.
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
