/*
 * Routes each keydown seen by GWT's native event preview to the registered keyboard commands. Each
 * command whose filter accepts the event runs, and the event is cancelled. Commands share one list
 * and are added through registrations whose removeHandler takes them out again.
 */
package org.evdevia.gwt.extras.keyboard;

import com.google.gwt.dom.client.BrowserEvents;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Event.NativePreviewEvent;

import java.util.ArrayList;
import java.util.List;

public class GlobalKeyboardCmdManager implements IKeyboardCmdManager {

	public static final GlobalKeyboardCmdManager INSTANCE = new GlobalKeyboardCmdManager();

	private List<KeyboardCmd> cmds;

	protected GlobalKeyboardCmdManager() {
		Event.addNativePreviewHandler(this);
		cmds = new ArrayList<KeyboardCmd>();
	}

	@Override
	public void onPreviewNativeEvent(NativePreviewEvent event) {
		if (BrowserEvents.KEYDOWN.equals(event.getNativeEvent().getType())) {
			// A copy is iterated so that a command's execute can add or remove registrations
			// without a ConcurrentModificationException. Every matching command runs, not only the
			// first.
			for (final KeyboardCmd cmd : new ArrayList<KeyboardCmd>(cmds)) {
				if (cmd.getFilter().filterEvent(event.getNativeEvent())) {
					cmd.execute();
					event.cancel();
				}
			}
		}
	}

	@Override
	public HandlerRegistration addKeyboardCmd(final KeyboardCmd cmd) {
		cmds.add(cmd);
		return new HandlerRegistration() {
			@Override
			public void removeHandler() {
				cmds.remove(cmd);
			}
		};
	}

}
