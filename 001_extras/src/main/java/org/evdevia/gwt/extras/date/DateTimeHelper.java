package org.evdevia.gwt.extras.date;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

/**
 * Helper class for handling interactions with {@link Date Date} and
 * {@link DateTimeFormat DateTimeFormat}.
 * 
 */
public abstract class DateTimeHelper {
	/**
	 * A Unicode plus-minus sign.
	 */
	public final static char PLUSMINUS_CHAR = '\u00B1';

	/**
	 * Separators that the pattern and the text must share literally. The delta parser and
	 * formatter reject any other non-space pattern character outside DATE_FIELDS.
	 */
	private final static String DATE_SEPARATORS = ":-.";
	/**
	 * This order fixes the indices of the deltas and max_deltas arrays: y=0, M=1, d=2, H=3, m=4,
	 * s=5. Reordering breaks parsing and formatting.
	 */
	private final static String DATE_FIELDS = "yMdHms";

	/**
	 * Indexed by zero-based month, as Date.getMonth() returns it; getDaysPerMonth adds February's
	 * leap day.
	 */
	private final static int[] MONTH_DAYS = { 31, 28, 31, 30,
			31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Take a {@link DateTimeFormat DateTimeFormat} and if it is
	 * <code>null</code> substitute a sane default, en erroneous case otherwise.
	 * 
	 * @param fmt
	 *            {@link DateTimeFormat DateTimeFormat}, may be
	 *            <code>null</code>.
	 * @return Sane replacement, never null.
	 */
	public static DateTimeFormat checkForDefault(final DateTimeFormat fmt) {
		if (fmt == null)
			return DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
		else
			return fmt;
	}

	/**
	 * A null pattern yields a sign slot followed by all six fields, formatted e.g. as "+0:1:2
	 * 3:4:5".
	 */
	public static String checkForDefaultDeltaPattern(final String pattern) {
		if (pattern == null)
			return PLUSMINUS_CHAR + "y:M:d H:m:s";
		else
			return pattern;
	}

	/**
	 * Return a sample date using a {@link DateTimeFormat DateTimeFormat}. On
	 * most platforms this will be something like "1999-12-31 23:59:59".
	 * 
	 * @param fmt
	 *            A {@link DateTimeFormat DateTimeFormat}, may be null, in which
	 *            case a default formatter will be taken pertaining to
	 *            {@link #checkForDefault checkForDefault}. The formatter must
	 *            format whole dates showing the single date/time parts.
	 * @return A sample date taking into account the actual locale.
	 */
	public static String getSampleDate(DateTimeFormat fmt) {
		final DateTimeFormat f = checkForDefault(fmt);
		// The deprecated constructor counts the year from 1900 and the month from zero, so this is
		// 1999-12-31 23:59:59 local time, with each field at its largest value.
		return f.format(new Date(99, 11, 31, 23, 59, 59));
	}

	/**
	 * Determine the date field of a pattern at a given position within a text
	 * formatted according to that pattern. Separators and spaces of the text
	 * up to the position are matched against the pattern.
	 * 
	 * @param format
	 *            Subject pattern.
	 * @param text
	 *            The text to parse.
	 * @param pos
	 *            The position within the text to query.
	 * @return The pattern character of the date field at the position, the
	 *         plus-minus sign for a leading sign or a space if no field
	 *         matches.
	 */
	public static char getDatePart(final String format, final String text,
	    final int pos) {
		// Walks text and pattern together. Digits advance only the text; a separator or space in
		// the text moves the pattern past its matching one. pos must not exceed text.length(), and
		// format must be non-empty.
		int ip = 0;
		int it = 0;

		// Skip leading spaces
		for (it = 0; it < pos; ++it) {
			if (text.charAt(it) != ' ')
				break;
		}

		// A cursor on or before the sign slot reports the sign. A '+' or '-' in the text is
		// consumed without reaching a field.
		if (PLUSMINUS_CHAR == format.charAt(ip)) {
			ip++;
			if (pos == it)
				return PLUSMINUS_CHAR;
			final char ct = text.charAt(it);
			if (ct == '+' || ct == '-')
				it++;
		}

		while (it < pos) {
			final char c = text.charAt(it);
			final int ids = DATE_SEPARATORS.indexOf(c);
			if (ids >= 0) {
				// Field letters up to the separator are passed over, so the text lines up again at
				// the next separator. If no such separator is left, the position lies beyond the
				// pattern.
				while (ip < format.length() && format.charAt(ip) != c)
					ip++;
				if (ip >= format.length())
					return ' ';
				ip++;
				it++;
			} else if (c == ' ') {
				// Skip additional format spaces
				while (ip < format.length() && format.charAt(ip) != ' ')
					ip++;
				ip++;
				it++;
				while (ip < format.length()) {
					if (format.charAt(ip) != ' ')
						break;
					ip++;
				}
				// Skip additional text spaces
				for (; it < pos; ++it) {
					if (text.charAt(it) != ' ')
						break;
				}
				if (ip >= format.length())
					return ' ';
			} else {
				it++;
			}
		}

		// Example: format "yyyy-MM-dd", text "2024-05-17", pos 6. The '-' at text index 4 moves
		// the pattern to index 5, so 'M' is returned.
		if (DATE_FIELDS.indexOf(format.charAt(ip)) >= 0)
			return format.charAt(ip);
		else
			return ' ';
	}

	/**
	 * Determine the position of a date field within a text formatted according
	 * to a pattern.
	 * 
	 * @param format
	 *            Subject pattern.
	 * @param text
	 *            The text to search.
	 * @param part
	 *            The pattern character of the date field.
	 * @return The position of the field in the text or -1 if not found.
	 */
	public static int getDatePosition(final String format, final String text,
	    final char part) {
		int ip = 0;
		int it = 0;

		// The sign slot is always reported at index 0, whatever the text holds.
		if (PLUSMINUS_CHAR == part)
			return 0;

		// The pattern cursor stays on the sign character; the ip++ at the loop end drops it, since
		// part is never the sign here.
		if (PLUSMINUS_CHAR == format.charAt(ip) && it < text.length()) {
			final char ct = text.charAt(it);
			if (ct == '+' || ct == '-')
				it++;
		}

		while (ip < format.length()) {
			final char c = format.charAt(ip);
			final int ids = DATE_SEPARATORS.indexOf(c);
			if (ids >= 0) {
				// Only separators and spaces move the text cursor, so the result is the index just
				// after the preceding separator. Example: format "yyyy-MM-dd", text "2024-05-17",
				// part 'd' gives 8.
				while (it < text.length() && text.charAt(it) != c)
					it++;
				if (it >= text.length())
					return -1;
				ip++;
				it++;
				continue;
			} else if (c == ' ') {
				// Skip additional format spaces
				while (it < text.length() && text.charAt(it) != ' ')
					it++;
				ip++;
				it++;
				while (ip < format.length()) {
					if (format.charAt(ip) != ' ')
						break;
					ip++;
				}
				// Skip additional text spaces
				for (; it < text.length(); ++it) {
					if (text.charAt(it) != ' ')
						break;
				}
				if (it >= text.length())
					return -1;
				continue;
			} else if (c == part)
				return it;

			ip++;
		}
		return -1;
	}

	/**
	 * Parse an integer at text position given in pos. Fill pos with the
	 * position after the parsed number. This method mimics the
	 * {@link java.text.ParsePosition ParsePosition} protocol for
	 * an integer.
	 * 
	 * @param text
	 *            The character sequence.
	 * @param pos
	 *            An integer array. The first element holds the current position
	 *            to parse, a {@link java.text.ParsePosition ParsePosition}
	 *            alike; it is left unchanged on failure.
	 * @return -1 on failure.
	 */
	private static int parseInt(final CharSequence text, final int[] pos) {
		int ret = 0;
		// Accepts digits only, no sign. "12:30" at pos 0 returns 12 and sets pos[0] to 2. A
		// non-digit at pos[0], or pos[0] at the end, returns -1 and leaves pos[0] untouched.
		int ind = pos[0];
		if (ind >= text.length())
			return -1;
		char ch = text.charAt(ind);
		while (ch >= '0' && ch <= '9') {
			ret = ret * 10 + (ch - '0');
			ind++;
			if (ind >= text.length())
				break;
			ch = text.charAt(ind);
		}
		if (ind > pos[0])
			pos[0] = ind;
		else
			ret = -1;
		return ret;
	}

	/**
	 * Parse a date delta value, ie. a time interval.
	 * 
	 * @param pattern
	 *            A date pattern.
	 * @param text
	 *            Source text.
	 * @return Date delta value in seconds.
	 */
	public static double parseDateDelta(final String pattern,
	    final CharSequence text) throws IllegalArgumentException {
		int ip = 0;
		final int[] it = { 0 };
		final int[] deltas = new int[DATE_FIELDS.length()];
		// Upper bounds per field, in DATE_FIELDS order. A larger value, e.g. 12 months or 31 days,
		// throws rather than carrying over.
		final int[] max_deltas = { 1000, 11, 30, 23, 59, 59 };
		int sign = 1;
		char ct;

		// Skip leading spaces
		while (it[0] < text.length() && text.charAt(it[0]) == ' ')
			it[0]++;

		// With a sign slot, the sign is mandatory. The pattern must be non-empty, since its first
		// character is read unconditionally.
		if (PLUSMINUS_CHAR == pattern.charAt(ip)) {
			ip++;
			ct = it[0] < text.length() ? text.charAt(it[0]) : ' ';
			if (ct == '+') {
				sign = 1;
				it[0]++;
			} else if (ct == '-') {
				sign = -1;
				it[0]++;
			} else
				throw new IllegalArgumentException(text.toString());
			// Skip spaces after the sign
			while (it[0] < text.length()
			    && text.charAt(it[0]) == ' ')
				it[0]++;
		}

		while (ip < pattern.length()) {
			final char c = pattern.charAt(ip);
			final int ids = DATE_SEPARATORS.indexOf(c);
			if (ids >= 0) {
				// Spaces are tolerated after a separator but not before it, because parseInt stops
				// at a space. With "y:M", "1: 2" parses but "1 :2" throws.
				if (it[0] < text.length() && text.charAt(it[0]) == c) {
					ip++;
					it[0]++;
					// Skip trailing spaces
					while (it[0] < text.length()
					    && text.charAt(it[0]) == ' ')
						it[0]++;
				} else
					throw new IllegalArgumentException(text.toString());
			} else if (c == ' ') {
				// Skip trailing spaces
				while (it[0] < text.length()
				    && text.charAt(it[0]) == ' ')
					it[0]++;
				ip++;
				// Skip additional format spaces
				while (ip < pattern.length()) {
					if (pattern.charAt(ip) != ' ')
						break;
					else
						ip++;
				}
			} else {
				final int idf = DATE_FIELDS.indexOf(c);
				if (idf < 0)
					throw new IllegalArgumentException(pattern);
				else {
					ip++;
					// A run such as "yyyy" is one field and takes a number of any length; the
					// width is not enforced.
					while (ip < pattern.length()) {
						if (pattern.charAt(ip) != c)
							break;
						else
							ip++;
					}
					final int v = parseInt(text, it);
					if (v < 0 || v > max_deltas[idf])
						throw new IllegalArgumentException(
						    text.toString());
					// Fields absent from the pattern stay 0. A field letter repeated later
					// overwrites the earlier value.
					deltas[idf] = v;
				}
			}
		}

		// Skip trailing spaces
		while (it[0] < text.length() && text.charAt(it[0]) == ' ')
			it[0]++;
		if (it[0] < text.length())
			throw new IllegalArgumentException(text.toString());

		// Months count as 31 days and years as 12 such months (372 days). Example: "+0:1:2 3:4:5"
		// gives (1*31+2)*86400 + 3*3600 + 4*60 + 5 = 2862245 seconds.
		return sign
		    * ((12 * deltas[0] + deltas[1]) * 31.0 * 24 * 3600 + deltas[2] * 24
		        * 3600 + deltas[3] * 3600 + deltas[4] * 60 + deltas[5]);
	}

	/**
	 * Format a date delta value in seconds according to a delta pattern.
	 * Months count as 31 days.
	 * 
	 * @param pattern
	 *            A date pattern.
	 * @param delta
	 *            Date delta value in seconds.
	 * @return The formatted delta.
	 */
	public static String formatDateDelta(final String pattern, double delta) {
		int ip = 0;
		final int[] deltas = new int[DATE_FIELDS.length()];
		final int sign;
		if (delta < 0) {
			sign = -1;
			delta = -delta;
		} else {
			sign = 1;
		}

		// Reverses parseDateDelta's 31-day months: 2862245 seconds splits into 1 month, 2 days and
		// 11045 seconds, i.e. 3 h 4 min 5 s.
		final double dm = Math.floor(delta / (31 * 24 * 3600));
		delta -= dm * 31 * 24 * 3600;
		final double dd = Math.floor(delta / (24 * 3600));
		delta -= dd * 24 * 3600;
		deltas[0] = (int) (dm / 12);
		deltas[1] = ((int) dm) % 12;
		deltas[2] = (int) dd;
		deltas[3] = (int) (delta / 3600);
		deltas[4] = (int) (delta / 60) % 60;
		// The cast comes before the modulo, so fractional seconds are dropped.
		deltas[5] = (int) delta % 60;

		final StringBuffer sb = new StringBuffer();
		// Without a sign slot, only the magnitude is written.
		if (PLUSMINUS_CHAR == pattern.charAt(ip)) {
			if (sign < 0)
				sb.append('-');
			else
				sb.append('+');
			ip++;
		}

		while (ip < pattern.length()) {
			final char c = pattern.charAt(ip);
			final int ids = DATE_SEPARATORS.indexOf(c);
			if (ids >= 0 || c == ' ') {
				ip++;
				sb.append(c);
			} else {
				final int idf = DATE_FIELDS.indexOf(c);
				if (idf < 0)
					throw new IllegalArgumentException(pattern);
				else {
					ip++;
					while (ip < pattern.length()) {
						if (pattern.charAt(ip) != c)
							break;
						else
							ip++;
					}
					// Values are not padded to the letter run's width. A field missing from the
					// pattern drops its amount, e.g. with no 'y' only months modulo 12 appear.
					sb.append(deltas[idf]);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Gregorian rule: 2000 is a leap year, 1900 is not.
	 */
	public static boolean isLeapYear(final int year) {
		return (year % 4 == 0) && (year % 100 != 0 || year % 400 == 0);
	}

	/**
	 * year is the full year and month is zero-based, so 1 is February.
	 */
	public static int getDaysPerMonth(final int year, final int month) {
		if (month == 1 && isLeapYear(year))
			return 29;
		else
			return MONTH_DAYS[month];
	}

	public static int getDaysPerMonth(final Date d) {
		return getDaysPerMonth(d.getYear() + 1900, d.getMonth());
	}

	public static int daysBetween(final Date start, final Date end) {
		// Adding half a day before flooring rounds to the nearest whole day, so a 23- or 25-hour
		// day across a DST change still counts as one.
		return (int) Math.floorDiv(end.getTime() - start.getTime() + 12 * 3600 * 1000, 24L * 3600 * 1000);
	}

	/**
	 * Add a value to a single part of a date delta in seconds. Months count as
	 * 31 days; the plus-minus part switches the sign.
	 * 
	 * @param delta
	 *            Date delta value in seconds.
	 * @param part
	 *            The pattern character of the part to change.
	 * @param d
	 *            The value to add.
	 * @return The changed delta in seconds.
	 */
	public static double addToDeltaPart(double delta, final char part,
	    final int d) {
		int sign;
		if (delta < 0) {
			sign = -1;
			delta = -delta;
		} else {
			sign = 1;
		}

		// Only whole 31-day months are split off. Days and smaller units stay in the remainder, so
		// adding to them carries over directly.
		double dm = Math.floor(delta / (31 * 24 * 3600));
		delta -= dm * 31 * 24 * 3600;

		switch (part) {
		case PLUSMINUS_CHAR:
			// A positive d makes the delta positive, a negative d makes it negative, and zero
			// keeps the sign.
			if (sign < 0 && d > 0)
				sign = 1;
			else if (sign > 0 && d < 0)
				sign = -1;
			break;
		case 'y':
			dm += 12 * d;
			break;
		case 'M':
			dm += d;
			break;
		case 'd':
			delta += d * 3600.0 * 24;
			break;
		case 'H':
			delta += d * 3600.0;
			break;
		case 'm':
			delta += d * 60.0;
			break;
		// Any other character, including 's', adds seconds.
		default:
			delta += d;
		}

		// If the month count turns negative, the remainder takes the month count's sign instead of
		// being added to it.
		if (dm < 0) {
			dm = -dm;
			return sign * -(dm * (31.0 * 24 * 3600) + delta);
		} else
			return sign * (dm * (31.0 * 24 * 3600) + delta);
	}

	public static double incrementDelta(final double val, final char part,
	    final boolean large) {
		// Steps are 1, or 10 when large, for 'y' and every part without its own case, including
		// 'm', 's' and the sign. Large steps are 3 months, 7 days and 6 hours.
		int d;

		switch (part) {
		case 'y':
		default:
			d = large ? 10 : 1;
			break;
		case 'M':
			d = large ? 3 : 1;
			break;
		case 'd':
			d = large ? 7 : 1;
			break;
		case 'H':
			d = large ? 6 : 1;
			break;
		}

		// addToDeltaPart works on the magnitude, so for a negative delta the step is negated to
		// keep an increment raising the value. The sign part is exempt, since there a positive
		// step means "make positive".
		if (val < 0 && part != PLUSMINUS_CHAR)
			d = -d;

		return addToDeltaPart(val, part, d);
	}

	public static double decrementDelta(final double val, final char part,
	    final boolean large) {
		int d;

		switch (part) {
		case 'y':
		default:
			d = large ? 10 : 1;
			break;
		case 'M':
			d = large ? 3 : 1;
			break;
		case 'd':
			d = large ? 7 : 1;
			break;
		case 'H':
			d = large ? 6 : 1;
			break;
		}

		if (val < 0 && part != PLUSMINUS_CHAR)
			d = -d;

		// Same steps as incrementDelta, applied negated; on the sign part this makes the delta
		// negative.
		return addToDeltaPart(val, part, -d);
	}

	/**
	 * Adds milliseconds but keeps the wall-clock time across a DST change. Example: with clocks
	 * moving forward one hour, adding 24 h to 12:00 first lands at 13:00, and the offset
	 * difference brings it back to 12:00.
	 */
	private static Date increment(Date d, final long delta) {
		Date ret = new Date(d.getTime() + delta);
		if (ret.getTimezoneOffset() == d.getTimezoneOffset())
			return ret;
		ret = new Date(ret.getTime() + (ret.getTimezoneOffset() - d
		    .getTimezoneOffset()) * 60L * 1000L);
		// If the correction undid the whole step, one more hour moves the result strictly past the
		// start in the step's direction.
		if (delta < 0 && !d.after(ret))
			ret = new Date(ret.getTime() - 3600 * 1000);
		if (delta > 0 && !d.before(ret))
			ret = new Date(ret.getTime() + 3600 * 1000);
		return ret;
	}

	public static Date addToPart(final Date val, final char part, final int d) {
		switch (part) {
		case 'y':
			// Date normalises overflowing fields, so February 29 plus one year becomes March 1.
			return new Date(val.getYear() + d, val.getMonth(), val.getDate(),
			    val.getHours(), val.getMinutes(), val.getSeconds());
		case 'M': {
			// ym counts months since 1900. A month's last day stays the last day: April 30 plus
			// one month gives May 31. A day beyond the target month is clamped: January 31 gives
			// February 28 or 29.
			int ym = val.getYear() * 12 + val.getMonth() + d;
			int dd = val.getDate();
			int dpm = getDaysPerMonth(ym / 12 + 1900, ym % 12);
			if (dd == getDaysPerMonth(val))
				dd = dpm;
			else if (dd > dpm)
				dd = dpm;
			return new Date(ym / 12, ym % 12, dd, val.getHours(),
			    val.getMinutes(), val.getSeconds());
		}
		// Days, hours and minutes go through increment, which compensates DST offset changes.
		case 'd':
			return increment(val, 1000L * 3600 * 24 * d);
		case 'H':
			return increment(val, 1000l * 3600 * d);
		case 'm':
			return increment(val, 1000l * 60 * d);
		default:
			return increment(val, 1000l * d);
		}
	}

	public static Date increment(Date val, final char part, final boolean large) {
		int d;

		switch (part) {
		case 'y':
		default:
			d = large ? 10 : 1;
			break;
		case 'M':
			d = large ? 3 : 1;
			break;
		case 'd':
			d = large ? 7 : 1;
			break;
		case 'H':
			d = large ? 6 : 1;
			break;
		}

		return addToPart(val, part, d);
	}

	public static Date decrement(Date val, final char part, final boolean large) {
		int d;

		switch (part) {
		case 'y':
		default:
			d = large ? -10 : -1;
			break;
		case 'M':
			d = large ? -3 : -1;
			break;
		case 'd':
			d = large ? -7 : -1;
			break;
		case 'H':
			d = large ? -6 : -1;
			break;
		}

		return addToPart(val, part, d);
	}

	/**
	 * Calculate the delta between two dates in seconds. The delta is
	 * approximate in that day/month calculations are only approximate.
	 * However, this in the end provides a delta which can be re-applied to the
	 * start date to derive the end date.
	 * 
	 * @param start
	 *            The start date.
	 * @param end
	 *            The end date.
	 * @return Delta in seconds.
	 */
	public final static double calcDelta(final Date start, final Date end) {
		/*
		 * First take the time differences. This is quite simple, as the
		 * calculation occurs modulo 24 hours.
		 */
		double ds = (end.getHours() - start.getHours()) * 3600
		    + 60 * (end.getMinutes() - start.getMinutes())
		    + 0.001
		    * (end.getTime() % 60000 - start.getTime() % 60000);
		/*
		 * Take the difference in days
		 */
		int dd = end.getDate() - start.getDate();
		/*
		 * Correct the results, if the different times are negative, but this
		 * can only happen if the different days are positive!.
		 */
		if (ds < 0) {
			ds += 24 * 3600;
			dd--;
		}
		/*
		 * Calculate the different months. In general get the difference in
		 * days modulo 31 Some 'normalization' is necessary.
		 */
		int dm = (end.getYear() - start.getYear()) * 12 + end.getMonth()
		    - start.getMonth();
		// A borrowed month counts as 31 days. A day difference above 25 is stretched to 31 by the
		// days the end month lacks, matching addDelta's dd > 25 rule. Example: 2023-02-01 to
		// 2023-02-28 gives 27 + 3 = 30 days, which addDelta applies as March 1, then back one day
		// to February 28.
		if (dd < 0) {
			dd += 31;
			dm--;
		} else if (dd > 25)
			dd += 31 - getDaysPerMonth(end);
		/*
		 * Now compose. The formula is simple.
		 */
		double tmp = dd * 24 * 3600 + ds;
		// A negative month count subtracts the remainder, the same form addToDeltaPart returns.
		if (dm < 0)
			return dm * (31.0 * 24 * 3600) - tmp;
		else
			return dm * (31.0 * 24 * 3600) + tmp;
	}

	/**
	 * Add delta to a given {@link Date Date} and return the result date. The
	 * delta used is the underlying time unit as used in
	 * {@link #calcDelta(Date,Date)}, ie. an approximate delta, which is valid
	 * only with respect to its calculation method.
	 * 
	 * @param d
	 *            Start point.
	 * @param delta
	 *            Delta in seconds.
	 * @return The resulting {@link Date Date}.
	 */
	public final static Date addDelta(Date d, double delta) {
		final int sign;
		if (delta < 0) {
			sign = -1;
			delta = -delta;
		} else
			sign = 1;

		double dm = Math.floor(delta / (31 * 24 * 3600));
		delta -= dm * 31 * 24 * 3600;
		double dd = Math.floor(delta / (24 * 3600));
		delta -= dd * 24 * 3600;

		// More than 25 days means one month less the missing days, mirroring calcDelta; 30 days
		// becomes 1 month and -1 day.
		if (dd > 25) {
			dd -= 31;
			dm += 1;
		}

		// Months come first so addToPart's month-end rule sees the start day. Days and the time
		// remainder follow, each with the delta's sign.
		d = addToPart(d, 'M', sign * (int) dm);
		d = addToPart(d, 'd', sign * (int) dd);
		return increment(d, (long) (sign * delta * 1000));
	}

	/**
	 * Returns the start of the next unit: the last second of the year (0), month (1), day (2),
	 * hour (3) or minute (4) containing d, plus one second. Any other value gives the next whole
	 * second. Example: format 1 on 2024-02-10 gives "2024-02-29 23:59:59", then 2024-03-01
	 * 00:00:00. Strings are formatted and parsed in the local zone.
	 */
	public final static Date cropDate(final Date d, final int format) {

		final DateTimeFormat df;
		final DateTimeFormat conversionDf = DateTimeFormat
		    .getFormat("yyyy-MM-dd HH:mm:ss");

		String res;

		switch (format) {
		case 0:
			// string = xx.yyyy yyyy-12-31 23:59:59
			// next string xx.yyyy + 1 yyyy+1-01-01 00:00:00
			df = DateTimeFormat.getFormat("yyyy");
			res = df.format(d) + "-12-31 23:59:59";
			break;
		case 1:
			// string = xx.mm.yyyy yyyy-mm-30/31 23:59:59
			// next string xx.mm.yyyy yyyy-mm+1-01 00:00:00
			int maxDays = getDaysPerMonth(d);
			df = DateTimeFormat.getFormat("yyyy-MM");
			res = df.format(d) + "-" + maxDays + " 23:59:59";
			break;
		case 2:
			// string = "xx.dd.mm.yyyy"; yyyy-mm-dd 23:59:59
			// next string xx.dd+1.mm.yyyy yyyy-mm-dd+1 00:00:00
			df = DateTimeFormat.getFormat("yyyy-MM-dd");
			res = df.format(d) + " 23:59:59";
			break;
		case 3:
			// string = "xx.mm " ; yyyy-mm-dd HH:59:59
			// next string xx.mm+1 yyyy-mm-dd HH+1:00:00
			df = DateTimeFormat.getFormat("yyyy-MM-dd HH");
			res = df.format(d) + ":59:59";
			break;
		case 4:
			// string = "xx.mm " ; yyyy-mm-dd HH:mm:59
			// next string xx.mm+1 yyyy-mm-dd HH:mm+1:00
			df = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm");
			res = df.format(d) + ":59";
			break;
		default:
			// string = "xx.mm " ; yyyy-mm-dd HH:mm:ss
			// next string xx.mm+1 yyyy-mm-dd HH:mm+1:ss+1
			res = conversionDf.format(d);
			break;
		}

		return addToPart(conversionDf.parse(res), 's', 1);
	}
}
