/*
 * Turns text written in a delta pattern into a double through DateTimeHelper.parseDateDelta, then
 * rejects values outside optional bounds. The pattern is fixed at construction after passing
 * through DateTimeHelper.checkForDefaultDeltaPattern. Bound messages reuse formatDateDelta with
 * that same pattern, so limits read in the same notation as the input. An IllegalArgumentException
 * raised while parsing becomes a ParseException naming the pattern.
 */
package org.evdevia.gwt.extras.input.parsers;

import com.google.gwt.text.shared.Parser;

import java.text.ParseException;

import org.evdevia.gwt.extras.date.DateTimeHelper;

/**
 * This class implements a parser for a subset of a date representing a delta
 * only, in which all non-concerned fields are omitted.
 */

public class DateTimeDeltaValueParser implements Parser<Double> {
  private final String pattern;
  /**
   * A null bound leaves that side open, and both bounds are inclusive: with rangeMax 10, a parsed
   * 10 passes and 10.5 fails.
   */
  private final Double rangeMin, rangeMax;

  public DateTimeDeltaValueParser(String pattern) {
    this(pattern, null, null);
  }

  public DateTimeDeltaValueParser(String pattern, Double from, Double to) {
    this.pattern = DateTimeHelper.checkForDefaultDeltaPattern(pattern);
    this.rangeMin = from;
    this.rangeMax = to;
  }

  @Override
  public Double parse(CharSequence text) throws ParseException {
    try {
      double val = DateTimeHelper.parseDateDelta(pattern, text);
      // This ParseException is not an IllegalArgumentException, so it leaves parse as is instead
      // of being rewrapped by the catch below.
      if (rangeMax != null && val > rangeMax)
        throw new ParseException("The date delta [" + text.toString() + "] "
            + "is greater than the upper limit [" + DateTimeHelper.formatDateDelta(pattern, rangeMax.doubleValue()) + "]", 0);
      if (rangeMin != null && val < rangeMin)
        throw new ParseException("The date delta [" + text.toString() + "] "
            + "is smaller than the lower limit [" + DateTimeHelper.formatDateDelta(pattern, rangeMin.doubleValue()) + "]", 0);
      return val;
    } catch (IllegalArgumentException e) {
      // Rethrow as ParseException
      throw new ParseException("The String [" + text.toString() + "] is not " + "a valid date in format [" + pattern
          + "]", 0);
    }
  }

  public String getPattern() {
    return pattern;
  }

  public Double getRangeMin() {
    return rangeMin;
  }

  public Double getRangeMax() {
    return rangeMax;
  }

}
