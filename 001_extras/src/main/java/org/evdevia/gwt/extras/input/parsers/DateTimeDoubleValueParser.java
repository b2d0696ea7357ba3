/*
 * Parses text strictly with a GWT DateTimeFormat and checks the resulting Date against optional
 * inclusive bounds. It then returns the number that TimeZoneRegistry.convertDate gives for that
 * Date and the stored time-zone id. Bounds are compared before conversion, so they apply to the
 * parsed Date, not to the converted value. Parse failures reported as IllegalArgumentException
 * become a ParseException naming the format pattern.
 */
package org.evdevia.gwt.extras.input.parsers;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.text.shared.Parser;

import java.text.ParseException;
import java.util.Date;

import org.evdevia.gwt.extras.date.DateTimeHelper;
import org.evdevia.gwt.extras.date.TimeZoneRegistry;

/**
 * This class parses a string to a Unix value, interpreting this string in a
 * given time-zone.
 */

public class DateTimeDoubleValueParser implements Parser<Double> {
  private final DateTimeFormat format;
  private final Date rangeMin, rangeMax;
  private final String timeZoneId;

  public DateTimeDoubleValueParser(DateTimeFormat format, String timeZoneId) {
    this(format, timeZoneId, null, null);
  }

  public DateTimeDoubleValueParser(DateTimeFormat format, String timeZoneId, Date from, Date to) {
    this.format = DateTimeHelper.checkForDefault(format);
    this.timeZoneId = timeZoneId;
    this.rangeMin = from;
    this.rangeMax = to;
  }

  @Override
  public Double parse(CharSequence text) throws ParseException {
    try {
      Date val = format.parseStrict(text.toString());
      // after and before are strict, so a date equal to a bound is accepted, and a null bound
      // disables its check.
      if (rangeMax != null && val.after(rangeMax))
        throw new ParseException("The date [" + text.toString() + "] is " + "greater than the maximal value ["
            + format.format(rangeMax) + "]", 0);
      if (rangeMin != null && val.before(rangeMin))
        throw new ParseException("The date [" + text.toString() + "] is " + "smaller than the minimal value ["
            + format.format(rangeMin) + "]", 0);
      // The catch below also covers this call, so an IllegalArgumentException from the conversion
      // is reported as an invalid date string.
      return TimeZoneRegistry.INSTANCE.convertDate(val, timeZoneId);
    } catch (IllegalArgumentException e) {
      // Rethrow as ParseException
      throw new ParseException("The String [" + text.toString() + "] is not " + "a valid date in format ["
          + format.getPattern() + "]", 0);
    }
  }

  public DateTimeFormat getFormat() {
    return format;
  }

  public Date getRangeMin() {
    return rangeMin;
  }

  public Date getRangeMax() {
    return rangeMax;
  }

  public String getTimeZoneId() {
    return timeZoneId;
  }

}
