/*
 * Text input for an Integer, parsed with or without a range check; the tooltip asks for any
 * integer or names the range.
 */
package org.evdevia.gwt.extras.input;

import org.evdevia.gwt.extras.i18n.ExtrasMessages;
import org.evdevia.gwt.extras.input.parsers.IntegerValueParser;
import org.evdevia.gwt.extras.input.renderers.IntegerValueRenderer;

public class IntegerValidationInputBox extends AbstrValidationInputBox<Integer> {
	public IntegerValidationInputBox() {
		super(new IntegerValueRenderer(), new IntegerValueParser());
		setTitle(ExtrasMessages.INSTANCE.enterInteger());
	}
	
	public IntegerValidationInputBox(int rangeMin, int rangeMax) {
		// The same bounds go to the parser and into the tooltip text.
		super(new IntegerValueRenderer(), new IntegerValueParser(rangeMin, rangeMax));
		setTitle(ExtrasMessages.INSTANCE.enterIntegerRange(rangeMin, rangeMax));
	}
}
