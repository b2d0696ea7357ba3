/*
 * Browser tests of the spin boxes: changeValue(up, large) steps the value by a small or large step
 * and clamps it to the box's bounds, and the date boxes step whichever field the cursor is in. One
 * test holds the up button with synthetic mouse events to check that the repeat stops on release.
 */
package org.evdevia.gwt.extras.input;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.Date;

public class SpinBoxesGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	@Override
	protected void gwtTearDown() {
		// Tests attach boxes to the shared document, so it is emptied after each one.
		RootPanel.get().clear();
	}

	public void testIntegerSpinBoxStopsAtItsBounds() {
		// From the assertions: value 5, small step 1, large step 4, range 0 to 10.
		IntegerSpinBox box = new IntegerSpinBox(5, 1, 4, 0, 10);
		box.changeValue(true, false);
		assertEquals(Integer.valueOf(6), box.getValue());
		box.changeValue(true, true);
		assertEquals(Integer.valueOf(10), box.getValue());
		// At the bound a further step leaves 10.
		box.changeValue(true, true);
		assertEquals(Integer.valueOf(10), box.getValue());
		box.setValue(2);
		box.changeValue(false, true);
		// 2 - 4 = -2 is clamped up to 0.
		assertEquals(Integer.valueOf(0), box.getValue());
	}

	public void testDoubleSpinBoxStopsAtItsBounds() {
		DoubleSpinBox box = new DoubleSpinBox(1.0, 0.5, 2.0, 0.0, 2.0);
		box.changeValue(true, false);
		assertEquals(1.5, box.getValue(), 1e-9);
		box.changeValue(true, true);
		assertEquals(2.0, box.getValue(), 1e-9);
		box.changeValue(false, true);
		box.changeValue(false, false);
		// 1.5 + 2 is clamped to 2.0; 2.0 - 2.0 gives 0.0, and 0.0 - 0.5 is clamped to 0.0.
		assertEquals(0.0, box.getValue(), 1e-9);
	}

	public void testHeldButtonRepeatsUntilTheMouseIsReleasedElsewhere() {
		final IntegerSpinBox box = new IntegerSpinBox();
		RootPanel.get().add(box);
		// The first link in the box acts as the up button.
		final Element up = box.getElement().getElementsByTagName("a").getItem(0);
		up.dispatchEvent(Document.get().createMouseDownEvent(1, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT));
		new Timer() {
			@Override
			public void run() {
				assertTrue(box.getValue() > 0);
				// The release goes to the body, not the button, so the box must stop repeating on
				// a mouseup anywhere.
				RootPanel.getBodyElement().dispatchEvent(Document.get().createMouseUpEvent(1, 0, 0, 0, 0, false, false, false, false, NativeEvent.BUTTON_LEFT));
				final int released = box.getValue();
				new Timer() {
					@Override
					public void run() {
						// 600 ms after the release the value has not moved.
						assertEquals(released, box.getValue().intValue());
						finishTest();
					}
				}.schedule(600);
			}
		}.schedule(500);
		delayTestFinish(5000);
	}

	public void testPercentSpinBoxStaysWithinZeroAndOne() {
		PercentSpinBox box = new PercentSpinBox(0.97);
		box.changeValue(true, false);
		// The small step is one percent: 0.97 becomes 0.98.
		assertEquals("98%", box.getText());
		box.changeValue(true, true);
		assertEquals(1.0, box.getValue(), 1e-9);
		box.setValue(0.02);
		box.changeValue(false, true);
		assertEquals(0.0, box.getValue(), 1e-9);
	}

	public void testDateSpinBoxStepsTheFieldUnderTheCursor() {
		DateSpinBox box = new DateSpinBox(DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss"), new Date(100, 0, 31, 12, 0, 0), null, new Date(100, 11, 31, 0, 0, 0));
		RootPanel.get().add(box);
		// Cursor 6 is in the month of "2000-01-31 12:00:00"; one month on, Jan 31 becomes the last
		// day of February.
		box.setCursorPos(6);
		box.changeValue(true, false);
		assertEquals("2000-02-29 12:00:00", box.getText());
		box.setCursorPos(12);
		// Cursor 12 is in the hour, and the large hour step is 6 hours.
		box.changeValue(false, true);
		assertEquals("2000-02-29 06:00:00", box.getText());
		box.setCursorPos(2);
		// A year on would pass the maximum 2000-12-31 00:00, so the value is clamped to it.
		box.changeValue(true, false);
		assertEquals("2000-12-31 00:00:00", box.getText());
	}

	public void testDateDeltaSpinBoxStepsTheFieldUnderTheCursor() {
		DateDeltaSpinBox box = new DateDeltaSpinBox(null, 3600.0, 0.0, 2 * 24 * 3600.0);
		RootPanel.get().add(box);
		assertEquals("+0:0:0 1:0:0", box.getText());
		// In "+0:0:0 1:0:0" position 6 is just past the day digit and still selects the day.
		box.setCursorPos(6);
		box.changeValue(true, false);
		assertEquals("+0:0:1 1:0:0", box.getText());
		// A week on would pass 2 days, so the value is clamped to the maximum.
		box.changeValue(true, true);
		assertEquals(2 * 24 * 3600.0, box.getValue(), 0);
		box.setCursorPos(7);
		box.changeValue(false, true);
		box.changeValue(false, true);
		// 48 h minus 6 h twice leaves 1 day and 12 h.
		assertEquals("+0:0:1 12:0:0", box.getText());
	}

	public void testDateDoubleSpinBoxStepsTheFieldUnderTheCursor() {
		Date start = new Date(100, 0, 1, 10, 0, 0);
		DateDoubleSpinBox box = new DateDoubleSpinBox(DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss"), start.getTime() / 1000.0, null, new Date(99, 11, 31, 0, 0, 0), null);
		RootPanel.get().add(box);
		box.setCursorPos(9);
		// Cursor 9 is in the day; 7 days back passes the minimum 1999-12-31 00:00, so the value is
		// clamped to it.
		box.changeValue(false, true);
		assertEquals("1999-12-31 00:00:00", box.getText());
		box.setCursorPos(15);
		box.changeValue(true, false);
		// Cursor 15 is in the minutes, so the small step adds one minute to the minimum.
		assertEquals(new Date(99, 11, 31, 0, 1, 0).getTime() / 1000.0, box.getValue(), 0);
	}
}
