/*
 * Handles native preview events and takes keyboard commands, each removable through its returned
 * registration.
 */
package org.evdevia.gwt.extras.keyboard;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event.NativePreviewHandler;

public interface IKeyboardCmdManager extends NativePreviewHandler {

	HandlerRegistration addKeyboardCmd(KeyboardCmd cmd);

}
