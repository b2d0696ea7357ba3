/*
 * Text input for a Double rendered and parsed with a NumberFormat, with an optional range; the
 * tooltip shows the pattern or the range.
 */
package org.evdevia.gwt.extras.input;

import com.google.gwt.i18n.client.NumberFormat;

import org.evdevia.gwt.extras.i18n.ExtrasMessages;
import org.evdevia.gwt.extras.input.parsers.DoubleValueParser;
import org.evdevia.gwt.extras.input.renderers.DoubleValueRenderer;

public class DoubleValidationInputBox extends AbstrValidationInputBox<Double> {
	public DoubleValidationInputBox() {
		this(null);
	}
	
	public DoubleValidationInputBox(NumberFormat numberFormat) {
		super(new DoubleValueRenderer(numberFormat), new DoubleValueParser(numberFormat));
		// A null format falls back to the decimal format for the tooltip only; the renderer and
		// parser get the null as given.
		final NumberFormat f = numberFormat == null ? NumberFormat.getDecimalFormat() : numberFormat;
		setTitle(ExtrasMessages.INSTANCE.enterFloat(f.getPattern()));
	}

	public DoubleValidationInputBox(NumberFormat numberFormat, double rangeMin, double rangeMax) {
		super(new DoubleValueRenderer(numberFormat), new DoubleValueParser(numberFormat, rangeMin, rangeMax));
		final NumberFormat f = numberFormat == null ? NumberFormat.getDecimalFormat() : numberFormat;
		// Range ends are formatted with the same format, so the tooltip matches what the box
		// shows.
		setTitle(ExtrasMessages.INSTANCE.enterFloatRange(f.format(rangeMin), f.format(rangeMax)));
	}
}
