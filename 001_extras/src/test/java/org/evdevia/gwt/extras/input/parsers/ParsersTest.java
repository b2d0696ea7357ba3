/*
 * Unit-tests the text parsers for bounded integers, regex-checked strings and strings checked
 * against an exclusion list; every refused input must raise ParseException.
 */
package org.evdevia.gwt.extras.input.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.text.ParseException;

import com.google.gwt.text.shared.Parser;

import org.junit.Test;

public class ParsersTest {

	/**
	 * Fails the test unless parse throws ParseException; any other exception propagates.
	 */
	private static void refuses(Parser<?> parser, String text) {
		try {
			parser.parse(text);
			fail(text);
		} catch (ParseException e) {
			// expected
		}
	}

	@Test
	public void integerParserChecksFormatAndRange() throws ParseException {
		// Both bounds are inclusive.
		IntegerValueParser parser = new IntegerValueParser(-5, 10);
		assertEquals(Integer.valueOf(-5), parser.parse("-5"));
		assertEquals(Integer.valueOf(10), parser.parse("10"));
		refuses(parser, "11");
		refuses(parser, "-6");
		refuses(parser, "1.5");
		refuses(parser, "");
	}

	@Test
	public void stringParserMatchesRegex() throws ParseException {
		assertEquals("any thing", new StringValueParser().parse("any thing"));
		StringValueParser parser = new StringValueParser("[a-z]+");
		assertEquals("abc", parser.parse("abc"));
		// "ab1" contains a match, so the whole text has to match.
		refuses(parser, "ab1");
	}

	@Test
	public void exclusiveParserRefusesListedStrings() throws ParseException {
		refuses(new StringExclusiveValueParser("root", "admin"), "admin");
		// By default the exclusion is case-sensitive.
		assertEquals("Admin", new StringExclusiveValueParser("admin").parse("Admin"));
		refuses(new StringExclusiveValueParser(true, "admin"), "Admin");
		// A true first flag ignores case but keeps blanks, so " admin" passes.
		assertEquals(" admin", new StringExclusiveValueParser(true, "admin").parse(" admin"));
		refuses(new StringExclusiveValueParser(true, true, "admin"), " Admin ");
		// A true second flag trims, and the trimmed text is what parse returns.
		assertEquals("x", new StringExclusiveValueParser(false, true, "admin").parse(" x "));
	}
}
