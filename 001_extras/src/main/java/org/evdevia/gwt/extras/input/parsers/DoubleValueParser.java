/*
 * Parses numeric text with a GWT NumberFormat and rejects results outside an inclusive double
 * range.
 */
package org.evdevia.gwt.extras.input.parsers;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.text.shared.Parser;

import java.text.ParseException;

public class DoubleValueParser implements Parser<Double> {
  private final NumberFormat format;
  private final double rangeMin, rangeMax;

  public DoubleValueParser(NumberFormat format) {
    // -Double.MAX_VALUE is used rather than Double.MIN_VALUE, which is the smallest positive
    // double, so the default range covers all finite negative numbers too.
    this(format, -Double.MAX_VALUE, Double.MAX_VALUE);
  }

  public DoubleValueParser(NumberFormat format, double rangeMin, double rangeMax) {
    if (format == null)
      format = NumberFormat.getDecimalFormat();
    this.format = format;
    this.rangeMin = rangeMin;
    this.rangeMax = rangeMax;
  }

  @Override
  public Double parse(CharSequence text) throws ParseException {
    if (text == null)
      return null;
    try {
      Double val = new Double(format.parse(text.toString()));
      // The range ParseException is not a NumberFormatException, so it propagates unchanged; only
      // format errors are rewrapped, keeping their message.
      if (val < rangeMin || val > rangeMax)
        throw new ParseException("Value [" + val + "] is out of range [" + rangeMin + "," + rangeMax + "]", 0);
      return val;
    } catch (NumberFormatException e) {
      throw new ParseException(e.getMessage(), 0);
    }
  }

}
