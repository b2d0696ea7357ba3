/*
 * Checks that the shared keyboard command manager runs a registered command for a Ctrl+S key-down
 * that its filter accepts, stops running it once its registration is removed, and lets a command
 * remove itself while an event is being dispatched. Each test registers commands through the
 * singleton INSTANCE, fires synthetic key events at a TextBox attached to the root panel, and
 * records runs in captured holders. The manager outlives each test, so every test removes its
 * registrations and clears the root panel at the end.
 */
package org.evdevia.gwt.extras.keyboard;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;

public class GlobalKeyboardCmdManagerGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	public void testRunsTheCommandWhoseFilterMatches() {
		// A one-element array gives the anonymous command a counter it can change, since captured
		// locals must be final.
		final int[] runs = new int[1];
		HandlerRegistration reg = GlobalKeyboardCmdManager.INSTANCE.addKeyboardCmd(ctrlS(new Command() {
			@Override
			public void execute() {
				runs[0]++;
			}
		}));
		TextBox target = new TextBox();
		RootPanel.get().add(target);
		// The first flag of createKeyDownEvent is ctrl, so this is Ctrl+S, the filter accepts it
		// and the count becomes 1.
		target.getElement().dispatchEvent(Document.get().createKeyDownEvent(true, false, false, false, 'S'));
		assertEquals(1, runs[0]);
		// Plain S fails the ctrl check, and a Ctrl+S key-up must not trigger the command, so the
		// count stays at 1.
		target.getElement().dispatchEvent(Document.get().createKeyDownEvent(false, false, false, false, 'S'));
		target.getElement().dispatchEvent(Document.get().createKeyUpEvent(true, false, false, false, 'S'));
		assertEquals(1, runs[0]);
		// After removal the same Ctrl+S no longer reaches the command.
		reg.removeHandler();
		target.getElement().dispatchEvent(Document.get().createKeyDownEvent(true, false, false, false, 'S'));
		assertEquals(1, runs[0]);
		RootPanel.get().clear();
	}

	/**
	 * Wraps a plain Command in a KeyboardCmd whose filter accepts only events with ctrl held and
	 * key code 'S' (83); execute just delegates.
	 */
	private static KeyboardCmd ctrlS(final Command command) {
		return new KeyboardCmd() {
			@Override
			public KeyboardEventFilter getFilter() {
				return new KeyboardEventFilter() {
					@Override
					public boolean filterEvent(NativeEvent evt) {
						return evt.getCtrlKey() && evt.getKeyCode() == 'S';
					}
				};
			}

			@Override
			public void execute() {
				command.execute();
			}
		};
	}

	public void testACommandMayRemoveItselfWhileRunning() {
		final StringBuilder runs = new StringBuilder();
		// An array holder lets the command reach its own registration, which is assigned only
		// after addKeyboardCmd returns.
		final HandlerRegistration[] once = new HandlerRegistration[1];
		once[0] = GlobalKeyboardCmdManager.INSTANCE.addKeyboardCmd(ctrlS(new Command() {
			@Override
			public void execute() {
				runs.append("once ");
				once[0].removeHandler();
			}
		}));
		HandlerRegistration always = GlobalKeyboardCmdManager.INSTANCE.addKeyboardCmd(ctrlS(new Command() {
			@Override
			public void execute() {
				runs.append("always ");
			}
		}));
		TextBox target = new TextBox();
		RootPanel.get().add(target);
		target.getElement().dispatchEvent(Document.get().createKeyDownEvent(true, false, false, false, 'S'));
		target.getElement().dispatchEvent(Document.get().createKeyDownEvent(true, false, false, false, 'S'));
		// The first Ctrl+S runs both commands in registration order, and "once" removing itself
		// mid-dispatch does not stop "always"; the second Ctrl+S runs only "always".
		assertEquals("once always always ", runs.toString());
		always.removeHandler();
		RootPanel.get().clear();
	}
}
