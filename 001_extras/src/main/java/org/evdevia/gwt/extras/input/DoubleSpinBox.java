/*
 * Spin box for a Double that steps by fixed small and large amounts, starting from initialValue
 * when empty, and clamps each step to the same range that the inner DoubleValidationInputBox is
 * given.
 */
package org.evdevia.gwt.extras.input;

import com.google.gwt.i18n.client.NumberFormat;

public class DoubleSpinBox extends AbstrSpinBox<Double> {

	private double initialValue;
	private double incrementValue;
	private double largeIncrement;
	private double minimumValue;
	private double maximumValue;
	
	public DoubleSpinBox() {
		this(null);
	}

	public DoubleSpinBox(NumberFormat numberFormat) {
		// Defaults: start at 0.0, steps of 0.5 and 1.0, and a range covering all finite doubles.
		this(numberFormat, 0.0, 0.5, 1.0, -Double.MAX_VALUE, Double.MAX_VALUE);
	}

	public DoubleSpinBox(double initialValue, double incrementValue, double largeIncrement, double minimumValue, double maximumValue) {
		this(null, initialValue, incrementValue, largeIncrement, minimumValue, maximumValue);
	}
	
	public DoubleSpinBox(NumberFormat numberFormat, double initialValue, double incrementValue, double largeIncrement, double minimumValue, double maximumValue) {
		super(new DoubleValidationInputBox(numberFormat, minimumValue, maximumValue));
		this.initialValue = initialValue;
		this.incrementValue = incrementValue;
		this.largeIncrement = largeIncrement;
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
		
		setValue(initialValue);
	}

	@Override
	protected void increment(boolean large) {
		Double val = getValue();
		if (val == null)
			val = initialValue;
		// Example: value 0.8, large step 1.0 and maximum 1.5 give nextVal 1.8, which is not below
		// 1.5, so 1.5 is set.
		double nextVal = val + (large ? largeIncrement : incrementValue);
		/* Avoid exceeding maximum, but allow maximum */
		setValue(nextVal < maximumValue ? nextVal : maximumValue);
	}
	
	@Override
	protected void decrement(boolean large) {
		Double val = getValue();
		if (val == null)
			val = initialValue;
		double nextVal = val - (large ? largeIncrement : incrementValue);
		/* Avoid going below minimum, but allow minimum */
		setValue(nextVal > minimumValue ? nextVal : minimumValue);
	}
}
