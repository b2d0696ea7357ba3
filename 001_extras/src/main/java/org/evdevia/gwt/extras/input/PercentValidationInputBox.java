/*
 * Text input for a Double using the percent renderer and parser, with a fixed tooltip and no range
 * passed in.
 */
package org.evdevia.gwt.extras.input;

import org.evdevia.gwt.extras.i18n.ExtrasMessages;
import org.evdevia.gwt.extras.input.parsers.PercentValueParser;
import org.evdevia.gwt.extras.input.renderers.PercentValueRenderer;

public class PercentValidationInputBox extends AbstrValidationInputBox<Double> {
	public PercentValidationInputBox() {
		super(new PercentValueRenderer(), new PercentValueParser());
		setTitle(ExtrasMessages.INSTANCE.enterPercent());
	}
}
