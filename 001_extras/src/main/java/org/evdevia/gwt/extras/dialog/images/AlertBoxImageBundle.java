/*
 * Bundles six PNG icons as a GWT ClientBundle; AlertBox reads the shared INSTANCE to pick one
 * Image per IconType, and NONE and CUSTOM have no entry here.
 */
package org.evdevia.gwt.extras.dialog.images;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface AlertBoxImageBundle extends ClientBundle {
	public final static AlertBoxImageBundle INSTANCE = GWT.create(AlertBoxImageBundle.class);

	@Source("Alert-64.png")
	public ImageResource alert();

	@Source("Error-64.png")
	public ImageResource error();

	/**
	 * Backs IconType.FORBIDDEN even though the file name differs from the method name.
	 */
	@Source("Stop-64.png")
	public ImageResource forbidden();

	@Source("Question-64.png")
	public ImageResource question();
	
	@Source("Success-64.png")
	public ImageResource success();

	@Source("Info-64.png")
	public ImageResource info();
}
