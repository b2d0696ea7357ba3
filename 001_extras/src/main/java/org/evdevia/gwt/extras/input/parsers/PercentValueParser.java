/*
 * Parses percent text with GWT's percent NumberFormat, scales the result down by one hundred and
 * accepts only values from 0 to 1 inclusive.
 */
package org.evdevia.gwt.extras.input.parsers;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.text.shared.Parser;

import java.text.ParseException;

public class PercentValueParser implements Parser<Double> {
  private final NumberFormat format;
  private final double rangeMin, rangeMax;

  public PercentValueParser() {
    this.format = NumberFormat.getPercentFormat();
    rangeMin = 0;
    rangeMax = 1;
  }

  @Override
  public Double parse(CharSequence text) throws ParseException {
    if (text == null)
      return null;
    try {
      Double val = new Double(format.parse(text.toString()));
      // Whatever format.parse returns is divided by 100 here, so a parsed 50 becomes 0.5 and
      // passes, while a parsed 150 becomes 1.5 and is rejected.
      val = val / 100;
      if (val < rangeMin || val > rangeMax)
        throw new ParseException("Value [" + val + "] is out of range [" + rangeMin + "," + rangeMax + "]", 0);
      return val;
    } catch (NumberFormatException e) {
      throw new ParseException(e.getMessage(), 0);
    }
  }
}
