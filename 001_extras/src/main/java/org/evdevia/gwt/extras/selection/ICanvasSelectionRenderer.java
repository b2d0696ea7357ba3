package org.evdevia.gwt.extras.selection;

import com.google.gwt.canvas.dom.client.Context2d;

/**
 * Renderer for simple canvas based selection objects.
 * 
 */
public interface ICanvasSelectionRenderer<T> {

	/**
	 * Draw an element.
	 * 
	 * @param context
	 *          draw into this. The rectangle &#91;0, width) &times; &#91;0,
	 *          height) is yours (guaranteed empty); the origin {@code (0, 0)} is
	 *          already translated.
	 * @param width
	 *          width of rectangle to fill.
	 * @param height
	 *          height of rectangle to fill.
	 * @param element
	 *          element to draw. May be <tt>null</tt>.
	 * @param isSelected
	 *          element is selected
	 */
	void draw( Context2d context, double width, double height, T element,
			boolean isSelected );

}
