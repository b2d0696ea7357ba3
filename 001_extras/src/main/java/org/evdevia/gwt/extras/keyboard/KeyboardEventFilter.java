/*
 * Decides whether a native key event matches; true makes the manager run the command.
 */
package org.evdevia.gwt.extras.keyboard;

import com.google.gwt.dom.client.NativeEvent;

public interface KeyboardEventFilter {

	boolean filterEvent(NativeEvent evt);

}
