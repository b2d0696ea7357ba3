/*
 * Spin box for a fraction that steps by fixed small and large amounts and clamps every step to 0.0
 * through 1.0, with no configurable range.
 */
package org.evdevia.gwt.extras.input;

public class PercentSpinBox extends AbstrSpinBox<Double> {

	private final double initialValue;
	private final double incrementValue;
	private final double largeIncrement;
	
	public PercentSpinBox() {
		this(0.0);
	}

	public PercentSpinBox(double initialValue) {
		// Default steps are 0.01 and 0.05.
		this(initialValue, 0.01, 0.05);
	}

	public PercentSpinBox(double initialValue, double increment, double largeIncrement) {
		super(new PercentValidationInputBox());
		this.initialValue = initialValue;		
		this.incrementValue = increment;
		this.largeIncrement = largeIncrement;		

		setValue(this.initialValue);
	}

	@Override
	protected void increment(boolean large) {
		Double val = getValue();
		if (val == null)
			val = initialValue;
		// Example: 0.97 plus a large step of 0.05 gives 1.02, which is not below 1.0, so 1.0 is
		// set.
		double nextVal = val + (large ? largeIncrement : incrementValue);
		/* Avoid exceeding maximum, but allow maximum */
		setValue(nextVal < 1.0 ? nextVal : 1.0);
	}
	
	@Override
	protected void decrement(boolean large) {
		Double val = getValue();
		if (val == null)
			val = initialValue;
		double nextVal = val - (large ? largeIncrement : incrementValue);
		/* Avoid going below minimum, but allow minimum */
		setValue(nextVal > 0.0 ? nextVal : 0.0);
	}
}
