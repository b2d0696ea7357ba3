package org.evdevia.gwt.extras.input;

import org.evdevia.gwt.extras.date.DateTimeHelper;
import org.evdevia.gwt.extras.i18n.ExtrasMessages;
import org.evdevia.gwt.extras.input.parsers.DateTimeDeltaValueParser;
import org.evdevia.gwt.extras.input.renderers.DateTimeDeltaValueRenderer;

/**
 * The pattern is like {@link DateTimeFormat} with the following Caveats and
 * Alterations:
 * <ul>
 * <li>D: More than a year</li>
 * <li>d: Days</li>
 * <li>h / HH: in the range [0..23]. So 24h =: P1D</li>
 * <li>H: Time offset including days if necessary</li>
 * <li>m: Minutes</li>
 * <li>s: Seconds</li>
 * <li>S,SSS,u,: Milliseconds grouped in threes, unscaled (always HH:mm:ss)</li>
 * <li>W: TIME. GWTs pattern splits only if there is a literal between the date
 * and the time which would be counterintuition for on-the-fly parsing</li>
 * <li>Y: Years</li>
 * </ul>
 */
public class DateTimeDeltaValidationInputBox extends AbstrValidationInputBox<Double> {
	/**
	 * The checked delta pattern, used for the title and for cursor positions; renderer and parser
	 * get the pattern as passed.
	 */
	private final String pattern;

	public DateTimeDeltaValidationInputBox() {
		this(null);
	}

	public DateTimeDeltaValidationInputBox(String pattern) {
		this(pattern, null, null);
	}

	public DateTimeDeltaValidationInputBox(String pattern, Double rangeFrom, Double rangeTo) {
		super(new DateTimeDeltaValueRenderer(pattern), new DateTimeDeltaValueParser(pattern, rangeFrom, rangeTo));
		this.pattern = DateTimeHelper.checkForDefaultDeltaPattern(pattern);
		// Picks one of four titles by which bounds are set; bounds are shown in the delta pattern.
		if (rangeFrom == null) {
			if (rangeTo == null) {
				setTitle(ExtrasMessages.INSTANCE.enterDateDelta(this.pattern));
			} else {
				setTitle(ExtrasMessages.INSTANCE
						.enterDateDeltaLe(DateTimeHelper.formatDateDelta(this.pattern, rangeTo)));
			}
		} else {
			if (rangeTo == null) {
				setTitle(ExtrasMessages.INSTANCE.enterDateDeltaGe(DateTimeHelper.formatDateDelta(this.pattern,
						rangeFrom)));
			} else {
				setTitle(ExtrasMessages.INSTANCE.enterDateDeltaRange(DateTimeHelper.formatDateDelta(this.pattern,
						rangeFrom), DateTimeHelper.formatDateDelta(this.pattern, rangeTo)));
			}
		}
	}

	@Override
	public void setText(String text) {
		/* Store old position of cursor */
		char part = DateTimeHelper.getDatePart(pattern, getText(), getCursorPos());
		super.setText(text);
		int pos = DateTimeHelper.getDatePosition(pattern, getText(), part);
		// A negative position means the part was not found; the cursor is then left alone.
		if (pos >= 0) {
			// Moves past the part's digits so the cursor sits at its end.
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
