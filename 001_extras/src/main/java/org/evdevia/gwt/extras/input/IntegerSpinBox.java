/*
 * Spin box for an Integer that steps by fixed small and large amounts, starting from initialValue
 * when empty, and clamps to the range given to its IntegerValidationInputBox.
 */
package org.evdevia.gwt.extras.input;

public class IntegerSpinBox extends AbstrSpinBox<Integer> {

	private int initialValue;
	private int incrementValue;
	private int largeIncrement;
	private int minimumValue;
	private int maximumValue;
	
	public IntegerSpinBox() {
		this(0, 1, 5, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	public IntegerSpinBox(int initialValue, int incrementValue, int largeIncrement, int minimumValue, int maximumValue) {
		super(new IntegerValidationInputBox(minimumValue, maximumValue));
		this.initialValue = initialValue;
		this.incrementValue = incrementValue;
		this.largeIncrement = largeIncrement;
		this.minimumValue = minimumValue;
		this.maximumValue = maximumValue;
		
		setValue(initialValue);
	}

	@Override
	protected void increment(boolean large) {
		Integer val = getValue();
		if (val == null)
			val = initialValue;
		// Widening to long keeps the sum from wrapping: MAX_VALUE minus 2 plus a step of 5 stays a
		// positive long above maximumValue, so the maximum is set instead of a negative number.
		long nextVal = (long) val + (large ? largeIncrement : incrementValue);
		/* Avoid exceeding maximum, but allow maximum */
		setValue(nextVal < maximumValue ? (int) nextVal : maximumValue);
	}
	
	@Override
	protected void decrement(boolean large) {
		Integer val = getValue();
		if (val == null)
			val = initialValue;
		long nextVal = (long) val - (large ? largeIncrement : incrementValue);
		/* Avoid going below minimum, but allow minimum */
		setValue(nextVal > minimumValue ? (int) nextVal : minimumValue);
	}
}
