/*
 * Shows a CSS color over a tiled transparency background: the outer div draws the border and
 * checker image, and an inner div filling it carries the color and opacity, so partial alpha lets
 * the tiles show through. setColor and setAlpha only touch the inner div.
 */
package org.evdevia.gwt.extras.colorpicker;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.ui.HTML;

import org.evdevia.gwt.extras.colorpicker.images.ColorPickerImageBundle;

public class ColorField extends HTML {
	private static final int DEFAULT_WIDTH = 50;
	private static final int DEFAULT_HEIGHT = 50;

	private Element colorDisplay;

	public ColorField() {
		this(DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public ColorField(int width, int height) {
		super(DOM.createDiv());
		setPixelSize(width, height);
		this.getElement().getStyle().setProperty("border", "1px solid black");
		
		// center display
		this.getElement().getStyle().setProperty("margin-left", "auto");
		this.getElement().getStyle().setProperty("margin-right", "auto");

		// create background image
		ColorPickerImageBundle cpImageBundle = GWT.create(ColorPickerImageBundle.class);
		this.getElement().getStyle()
				.setBackgroundImage("url(" + cpImageBundle.transparency_tiles().getSafeUri().asString() + ")");

		colorDisplay = DOM.createDiv();
		colorDisplay.getStyle().setHeight(100, Style.Unit.PCT);
		colorDisplay.getStyle().setWidth(100, Style.Unit.PCT);
		colorDisplay.setInnerText(" ");
		DOM.appendChild(this.getElement(), colorDisplay);
	}

	public void setColor(String css) {
		colorDisplay.getStyle().setBackgroundColor(css);
	}

	/**
	 * Passes pct straight to CSS opacity, which takes a fraction from 0 to 1, so 0.5 means half
	 * transparent, not 50.
	 */
	public void setAlpha(double pct) {
		colorDisplay.getStyle().setOpacity(pct);
	}

}
