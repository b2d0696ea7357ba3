/*
 * Builds the HTML for one menu item as a one-row table, with the caption in one cell and the
 * keyboard shortcut in a second cell, each cell carrying its own style class, and hands that
 * markup out through the SafeHtml interface.
 */
package org.evdevia.gwt.extras.menu;

import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

/**
 * Construct menu item text with extra HTML markup for keyboard shortcuts.
 */

public class MenuItemText implements SafeHtml {
	private static final long serialVersionUID = 8327296690117516862L;

	private static final String TABLE_STYLE_NAME = "gwt-extras-MenuItem";
	private static final String DEFAULT_STYLE_NAME = TABLE_STYLE_NAME + "-text";
	private static final String SHORTCUT_STYLE_NAME = "gwt-extras-MenuItemText-shortcut";

	private final String text;

	public MenuItemText(final String caption, final String shortcut) {
		// Both the caption and the shortcut pass through htmlEscape, so the only unescaped markup
		// in the result is the table built here; for example, the caption "Save & Exit" ends up as
		// "Save &amp; Exit".
		this.text =

		      "<table class=\"" + TABLE_STYLE_NAME

		      + "\"><tr><td class=\"" + DEFAULT_STYLE_NAME

		      + "\">" + SafeHtmlUtils.htmlEscape(caption) + "</td>"

				+ "<td class=\"" + SHORTCUT_STYLE_NAME

				+ "\">" + SafeHtmlUtils.htmlEscape(shortcut) + "</td></tr></table>";
	}

	@Override
	public String asString() {
		return text;
	}
}
