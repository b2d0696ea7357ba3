/*
 * Browser tests of the validating input boxes: for each kind, text is set and read back as a
 * value, and a value is set and read back as text.
 */
package org.evdevia.gwt.extras.input;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.junit.client.GWTTestCase;

import java.util.Date;

public class InputBoxesGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	/**
	 * Good text yields its value with no invalid style; bad text yields null and the
	 * gwt-extras-InputBox-invalid style; empty text clears that style again.
	 */
	private static <T> void checkParsing(AbstrValidationInputBox<T> box, String good, T value, String bad) {
		box.setText(good);
		assertEquals(value, box.getValue());
		assertTrue(box.isValid());
		assertFalse(box.getStyleName().contains("gwt-extras-InputBox-invalid"));
		box.setText(bad);
		assertFalse(box.isValid());
		assertNull(box.getValue());
		assertTrue(box.getStyleName().contains("gwt-extras-InputBox-invalid"));
		box.setText("");
		assertFalse(box.getStyleName().contains("gwt-extras-InputBox-invalid"));
	}

	public void testIntegerBox() {
		IntegerValidationInputBox box = new IntegerValidationInputBox(0, 10);
		checkParsing(box, "7", 7, "11");
		box.setValue(3);
		assertEquals("3", box.getText());
	}

	public void testDoubleBox() {
		DoubleValidationInputBox box = new DoubleValidationInputBox(null, 0, 2);
		checkParsing(box, "1.5", 1.5, "x");
		box.setValue(0.25);
		assertEquals("0.25", box.getText());
	}

	public void testPercentBox() {
		PercentValidationInputBox box = new PercentValidationInputBox();
		// "150%" parses as 1.5 and is refused.
		checkParsing(box, "50%", 0.5, "150%");
		box.setValue(0.25);
		assertEquals("25%", box.getText());
		assertEquals(0.25, box.getValue(), 1e-9);
	}

	public void testDateStringBox() {
		DateTimeStringValidationInputBox box = new DateTimeStringValidationInputBox(DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss"), null, null, true);
		// Feb 29 is valid in 2000; the bad text names Feb 30 and lacks seconds.
		checkParsing(box, "2000-02-29 12:30:00", new Date(100, 1, 29, 12, 30, 0), "2000-02-30 12:30");
		box.setValue(new Date(99, 11, 31, 23, 59, 59));
		assertEquals("1999-12-31 23:59:59", box.getText());
		// A null value shows as empty text.
		box.setValue(null);
		assertEquals("", box.getText());
	}

	public void testDateDeltaBox() {
		DateTimeDeltaValidationInputBox box = new DateTimeDeltaValidationInputBox(null, 0.0, null);
		// One day and two hours is 26 * 3600 s; the negative span is below the minimum 0.0.
		checkParsing(box, "+0:0:1 2:0:0", 26 * 3600.0, "-0:0:1 2:0:0");
		box.setValue(90.0);
		// 90 s prints as 0:1:30 with a plus sign.
		assertEquals("+0:0:0 0:1:30", box.getText());
	}

	public void testDateDoubleBoxInLocalTime() {
		DateTimeDoubleValidationInputBox box = new DateTimeDoubleValidationInputBox(DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss"), null);
		Date date = new Date(100, 0, 1, 6, 0, 0);
		// Values are seconds since the epoch as a double, and the date is built in local time, so
		// the check holds in any time zone.
		checkParsing(box, "2000-01-01 06:00:00", date.getTime() / 1000.0, "2000-01-01");
		box.setValue(date.getTime() / 1000.0 + 61);
		// Adding 61 s moves the text on by one minute and one second.
		assertEquals("2000-01-01 06:01:01", box.getText());
	}
}
