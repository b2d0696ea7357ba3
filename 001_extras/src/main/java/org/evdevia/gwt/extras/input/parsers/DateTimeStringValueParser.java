/*
 * Turns text into a Date with a GWT DateTimeFormat, using parseStrict or the lenient parse
 * depending on the flag given at construction. It rejects dates outside optional inclusive bounds.
 * The one-argument constructor gives a lenient parser with no bounds. Range violations surface as
 * ParseExceptions that quote the bound in the same format, while an IllegalArgumentException from
 * parsing becomes a ParseException naming the pattern.
 */
package org.evdevia.gwt.extras.input.parsers;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.text.shared.Parser;

import java.text.ParseException;
import java.util.Date;

import org.evdevia.gwt.extras.date.DateTimeHelper;

/**
 * This class parses a string to a date using a given format, optionally
 * strict and within a given range.
 */

public class DateTimeStringValueParser implements Parser<Date> {
  private final DateTimeFormat format;
  private final Date rangeMin, rangeMax;
  private final boolean strict;

  public DateTimeStringValueParser(DateTimeFormat format) {
    this(format, null, null, false);
  }

  public DateTimeStringValueParser(DateTimeFormat format, Date from, Date to, boolean strict) {
    this.format = DateTimeHelper.checkForDefault(format);
    this.rangeMin = from;
    this.rangeMax = to;
    this.strict = strict;
  }

  @Override
  public Date parse(CharSequence text) throws ParseException {
    try {
      // The strict flag picks between parseStrict and parse, the lenient form of the same format,
      // so the same text can pass here when strict is false and fail when it is true.
      Date val = strict ? format.parseStrict(text.toString()) : format.parse(text.toString());
      // A null bound skips its check, and a date equal to a bound passes because after and before
      // are strict.
      if (rangeMax != null && val.after(rangeMax))
        throw new ParseException("The date [" + text.toString() + "] is " + "greater than the maximal value ["
            + format.format(rangeMax) + "]", 0);
      if (rangeMin != null && val.before(rangeMin))
        throw new ParseException("The date [" + text.toString() + "] is " + "smaller than the minimal value ["
            + format.format(rangeMin) + "]", 0);
      return val;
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
}
