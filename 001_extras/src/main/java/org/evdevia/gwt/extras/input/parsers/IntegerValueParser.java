/*
 * Parses decimal integer text with the Integer constructor and checks it against an inclusive int
 * range, which defaults to the whole int range.
 */
package org.evdevia.gwt.extras.input.parsers;

import com.google.gwt.text.shared.Parser;

import java.text.ParseException;

public class IntegerValueParser implements Parser<Integer> {
  private final int rangeMin, rangeMax;

  public IntegerValueParser() {
    this(Integer.MIN_VALUE, Integer.MAX_VALUE);
  }
  
  public IntegerValueParser(int rangeMin, int rangeMax) {
    this.rangeMin = rangeMin;
    this.rangeMax = rangeMax;
  }

  @Override
  public Integer parse(CharSequence text) throws ParseException {
    if (text == null)
      return null;
    try {
      // Text with non-digits or outside the int range, such as "12a" or "2147483648", throws
      // NumberFormatException here, which is rewrapped as a ParseException below.
      Integer val = new Integer(text.toString());
      if (val < rangeMin || val > rangeMax)
        throw new ParseException("The value [" + val + "] is "
            + "not in range [" + rangeMin + "," + rangeMax + "]", 0);
      return val;
    } catch (NumberFormatException e) {
      throw new ParseException(e.getMessage(), 0);
    }
  }

}
