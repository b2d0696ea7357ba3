/*
 * Declares the user-facing strings of the extras widgets as a GWT Messages interface. The
 * generator behind GWT.create supplies the implementation. Each method returns the text for the
 * current locale, or its DefaultMessage when no translation exists. Numbered placeholders such as
 * {0} and {1} are filled from the method's arguments in declaration order.
 */
package org.evdevia.gwt.extras.i18n;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.Messages;

public interface ExtrasMessages extends Messages {

	/**
	 * Created once through GWT.create, so callers share this generated instance instead of
	 * building their own; fields in an interface are implicitly static and final.
	 */
	public static ExtrasMessages INSTANCE = GWT.create(ExtrasMessages.class);
	
	@Messages.DefaultMessage("Search...")
	public String searchTags();
	
	@Messages.DefaultMessage("Go!")
	public String go();
	
	/**
	 * start fills {0} and end fills {1}, so enterDateRange("X", "Y") yields "Enter a Date between
	 * X and Y." under the default text; the same two-argument order holds for the other range
	 * messages.
	 */
	@Messages.DefaultMessage("Enter a Date between {0} and {1}.")
	public String enterDateRange(String start, String end);

	@Messages.DefaultMessage("Enter a Date after {0}.")
	public String enterDateAfter(String input);

	@Messages.DefaultMessage("Enter a Date before {0}.")
	public String enterDateBefore(String input);

	@Messages.DefaultMessage("Enter a Date in the format {0}.")
	public String enterDate(String input);

	@Messages.DefaultMessage("Enter a Date Difference between {0} and {1}.")
	public String enterDateDeltaRange(String start, String end);

	@Messages.DefaultMessage("Enter a Date Difference after {0}.")
	public String enterDateDeltaGe(String input);

	@Messages.DefaultMessage("Enter a Date Difference before {0}.")
	public String enterDateDeltaLe(String input);

	@Messages.DefaultMessage("Enter a Date Difference in the format {0}.")
	public String enterDateDelta(String input);
	
	@Messages.DefaultMessage("OK")
	public String ok();
	
	@Messages.DefaultMessage("Cancel")
	public String cancel();
	
	@Messages.DefaultMessage("Enter a percentage")
	public String enterPercent();

	@Messages.DefaultMessage("Enter a floating point number in the format {0}.")
	public String enterFloat(String input);
	
	/**
	 * The ≤ and ≥ signs are literal characters in the default text, so the source must be compiled
	 * with an encoding that preserves them, as must the ≥ message below.
	 */
	@Messages.DefaultMessage("Enter a floating point number ≤ {0}.")
	public String enterFloatLe(String input);
	
	@Messages.DefaultMessage("Enter a floating point number ≥ {0}.")
	public String enterFloatGe(String input);
	
	@Messages.DefaultMessage("Enter a floating point number in the range [{0},{1}].")
	public String enterFloatRange(String start, String end);
	
	@Messages.DefaultMessage("Enter an integral number.")
	public String enterInteger();

	/**
	 * Unlike the float range message, which takes prepared strings, this one takes int arguments,
	 * so the generated code formats the numbers itself.
	 */
	@Messages.DefaultMessage("Enter an integral number in the range [{0},{1}].")
	public String enterIntegerRange(int min, int max);

	@Messages.DefaultMessage("Question")
	public String question();
	
	@Messages.DefaultMessage("Alert")
	public String alert();
	
	@Messages.DefaultMessage("Error")
	public String error();
	
	@Messages.DefaultMessage("Forbidden")
	public String forbidden();
	
	@Messages.DefaultMessage("Success")
	public String success();
	
	@Messages.DefaultMessage("Information")
	public String information();
	
	@Messages.DefaultMessage("Dimensions")
	public String dimensions();
	
	/**
	 * The URL is inserted between the square brackets exactly as passed; failedToLoad and
	 * invalidUrl below use the same form.
	 */
	@Messages.DefaultMessage("Loading image from URL [{0}]...")
	public String loadingImg(String url);
	
	@Messages.DefaultMessage("Failed to load image from URL [{0}].")
	public String failedToLoad(String url);

	@Messages.DefaultMessage("Invalid URL [{0}].")
	public String invalidUrl(String url);
	
	@Messages.DefaultMessage("Show Details")
	public String showDetails();
	
	@Messages.DefaultMessage("Caught Exception: {0}")
	public String caughtException(String message);

	/**
	 * These last three return fixed labels with no placeholders.
	 */
	@Messages.DefaultMessage("UmbrellaException")
	public String umbrellaException();

	@Messages.DefaultMessage("JavascriptException")
	public String javascriptException();

	@Messages.DefaultMessage("Unknown Exception")
	public String unknownException();
}
