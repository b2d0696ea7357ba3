/*
 * Declares a GWT client bundle with one image resource, the transparency tile picture read from
 * transparency_tiles.png.
 */
package org.evdevia.gwt.extras.colorpicker.images;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface ColorPickerImageBundle extends ClientBundle {

	@Source("transparency_tiles.png")
	public ImageResource transparency_tiles();
}
