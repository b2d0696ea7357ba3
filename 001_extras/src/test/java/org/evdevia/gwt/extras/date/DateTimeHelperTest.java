/*
 * Unit-tests DateTimeHelper's handling of signed time spans written in a y:M:d H:m:s pattern that
 * starts with a sign field, and its month arithmetic on dates. Deltas are plain second counts in
 * which a month is 31 days and a year is 12 such months, which the constants here mirror.
 */
package org.evdevia.gwt.extras.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Test;

public class DateTimeHelperTest {
	private static final String PATTERN = "\u00B1y:M:d H:m:s";
	private static final double DAY = 24 * 3600;
	private static final double MONTH = 31 * DAY;

	@Test
	public void parsesAndFormatsDeltas() {
		double delta = 1 * 12 * MONTH + 2 * MONTH + 3 * DAY + 4 * 3600 + 5 * 60 + 6;
		// Blanks around the sign and between fields are accepted; the text is minus 437 days and
		// 4:05:06, in seconds.
		assertEquals(-delta, DateTimeHelper.parseDateDelta(PATTERN, " - 1:2:3  4:5:6 "), 0);
		assertEquals("-1:2:3 4:5:6", DateTimeHelper.formatDateDelta(PATTERN, -delta));
		// Zero formats with a plus sign.
		assertEquals("+0:0:0 0:0:0", DateTimeHelper.formatDateDelta(PATTERN, 0));
	}

	@Test
	public void refusesBadDeltas() {
		// Each is refused: no sign, a month count of 12, a missing seconds field, trailing text,
		// and empty or blank input.
		for (String text : new String[] { "1:2:3 4:5:6", "+1:12:3 4:5:6", "+1:2:3 4:5", "+1:2:3 4:5:6 x", "", "  " }) {
			try {
				DateTimeHelper.parseDateDelta(PATTERN, text);
				fail(text);
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}

	@Test
	public void findsFieldsInText() {
		String text = "+1:2:13 4:5:6";
		// Positions index "+1:2:13 4:5:6": 0 is the sign, 6 the second day digit, 8 the hour, 12
		// the seconds.
		assertEquals(DateTimeHelper.PLUSMINUS_CHAR, DateTimeHelper.getDatePart(PATTERN, text, 0));
		assertEquals('y', DateTimeHelper.getDatePart(PATTERN, text, 1));
		assertEquals('d', DateTimeHelper.getDatePart(PATTERN, text, 6));
		assertEquals('H', DateTimeHelper.getDatePart(PATTERN, text, 8));
		assertEquals('s', DateTimeHelper.getDatePart(PATTERN, text, 12));
		// getDatePosition gives where a field starts, 5 for the day, and -1 when the text ends
		// before that field.
		assertEquals(5, DateTimeHelper.getDatePosition(PATTERN, text, 'd'));
		assertEquals(12, DateTimeHelper.getDatePosition(PATTERN, text, 's'));
		assertEquals(-1, DateTimeHelper.getDatePosition(PATTERN, "+1:2", 's'));
		// an empty box
		assertEquals(DateTimeHelper.PLUSMINUS_CHAR, DateTimeHelper.getDatePart(PATTERN, "", 0));
		assertEquals(-1, DateTimeHelper.getDatePosition(PATTERN, "", 'd'));
	}

	@Test
	public void stepsDeltaParts() {
		// On 3600 s a small month step adds 31 days; on minus 4 months and an hour the large step
		// adds 3 months, leaving minus 1 month and an hour.
		assertEquals(MONTH + 3600, DateTimeHelper.incrementDelta(3600, 'M', false), 0);
		assertEquals(-(MONTH + 3600), DateTimeHelper.incrementDelta(-(4 * MONTH + 3600), 'M', true), 0);
		// Adding -1 to the sign part flips the sign.
		assertEquals(-3600, DateTimeHelper.addToDeltaPart(3600, DateTimeHelper.PLUSMINUS_CHAR, -1), 0);
		// The large day step is 7 days.
		assertEquals(3600 - 7 * DAY, DateTimeHelper.decrementDelta(3600, 'd', true), 0);
	}

	@Test
	public void keepsMonthEnds() {
		// the last day of a month stays the last day
		assertEquals(new Date(100, 1, 29, 12, 0, 0), DateTimeHelper.addToPart(new Date(100, 0, 31, 12, 0, 0), 'M', 1));
		// Dates use the deprecated constructor, year minus 1900 and month from 0, so this is
		// 2000-03-31 to 2000-04-30.
		assertEquals(new Date(100, 3, 30, 12, 0, 0), DateTimeHelper.addToPart(new Date(100, 2, 31, 12, 0, 0), 'M', 1));
		assertEquals(new Date(100, 2, 31, 12, 0, 0), DateTimeHelper.addToPart(new Date(100, 1, 29, 12, 0, 0), 'M', 1));
		// The large month step goes back 3 months, across a year: 2000-03-15 to 1999-12-15.
		assertEquals(new Date(99, 11, 15, 12, 0, 0), DateTimeHelper.decrement(new Date(100, 2, 15, 12, 0, 0), 'M', true));
		// 2000 is a leap year and 1900 is not; month 1 is February.
		assertEquals(29, DateTimeHelper.getDaysPerMonth(2000, 1));
		assertEquals(28, DateTimeHelper.getDaysPerMonth(1900, 1));
	}

	@Test
	public void deltaBetweenDatesAppliesBack() {
		Date start = new Date(100, 0, 31, 22, 0, 0);
		Date end = new Date(100, 2, 2, 6, 30, 0);
		// The span crosses February of a leap year, and adding it back to the same start must land
		// exactly on the end.
		double delta = DateTimeHelper.calcDelta(start, end);
		assertEquals(end, DateTimeHelper.addDelta(start, delta));
	}
}
