/*
 * Builds a random version-4-style UUID string by filling a fixed template character by character
 * from Math.random.
 */
package org.evdevia.gwt.extras.base;

public class GwtUUID {
	private static final char[] CHARS = "0123456789ABCDEF".toCharArray();
	private static final char[] PATTERN = "xxxxxxxx-xxxx-4xxx-yxxx-xxxxxxxxxxxx".toCharArray();

	public static String random() {
		int random;
		char[] res = new char[PATTERN.length];
		for (int i = 0; i < PATTERN.length; ++i) {
			char c = PATTERN[i];
			switch (c) {
				case 'x':
					random = (int) (Math.random() * CHARS.length);
					res[i] = CHARS[random];
					break;
				case 'y':
					// Adds 8 to a value in 0..3, so y becomes 8, 9, A or B.
					random = (int) (Math.random() * 4.0);
					res[i] = CHARS[random + 8];
					break;
				default:
					res[i] = c;
			}
		}
		return new String(res);
	}
}
