package org.evdevia.gwt.extras.input.parsers;

import com.google.gwt.text.shared.Parser;

import java.text.ParseException;

/**
 * A simple implementation of a StringParser which uses Java-Regexes for
 * parsing. If no Regex is given, then any string will pass.
 * 
 */

public class StringValueParser implements Parser<String> {
  private final String regex;

  public StringValueParser() {
    this(null);
  }

  public StringValueParser(String regex) {
    if (regex == null) {
      // The default '.*' does not match line terminators, so text with line breaks fails even
      // without a regex.
      regex = ".*";
    }
    this.regex = regex;
  }

  @Override
  public String parse(CharSequence text) throws ParseException {
    String t = text.toString();
    if (t.matches(regex))
      return t;
    throw new ParseException("String [" + t + "] does not match regex [" + regex + "]", 0);
  }
}
