package org.evdevia.gwt.extras.input.parsers;

import com.google.gwt.text.shared.Parser;

import java.text.ParseException;

/**
 * This class parses a string and throws an exception if this string is in a given set
 * of elements in an array which is given at construction time.
 * 
 * @see StringValueParser
 */

public class StringExclusiveValueParser implements Parser<String> {
  private final String[] forbidden;
  private final boolean ignoreCase, trim;
  
  public StringExclusiveValueParser(String... forbidden) {
    this(false, false, forbidden);
  }
  
  public StringExclusiveValueParser(boolean ignoreCase, String... forbidden) {
    this(ignoreCase, false, forbidden);
  }
  
  public StringExclusiveValueParser(boolean ignoreCase, boolean trim, String... forbidden) {
    this.forbidden = forbidden;
    this.ignoreCase = ignoreCase;
    this.trim = trim;
  }

  @Override
  public String parse(CharSequence text) throws ParseException {
    if (text == null)
      return null;
    String t = text.toString();
    // Trimming happens before the comparison, and the trimmed text is also what gets returned.
    if (trim)
      t = t.trim();
    if (forbidden != null)
      for (String f : forbidden)
        if (ignoreCase ? t.equalsIgnoreCase(f) : t.equals(f))
          throw new ParseException("[" + t + "] is contained in filter-list", 0);
    return t;
  }
}
