/*
 * Exercises two menu widgets in a browser. A ToggleMenuItem inside a MenuBar must, on a click,
 * flip its value, fire a value-change event, run its command once and swap its up and down style
 * names. A ContextMenuProviderImpl registered on a CanvasSelectionPanel must pass
 * AugmentedContextmenuEvents on to its own handlers and show a popup only once it holds menu
 * items. gwtTearDown clears the root panel after every test, so widgets from one test never stay
 * in the page for the next.
 */
package org.evdevia.gwt.extras.menu;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.RootPanel;

import org.evdevia.gwt.extras.contextmenu.impl.ContextMenuProviderImpl;
import org.evdevia.gwt.extras.events.AugmentedContextmenuEvent;
import org.evdevia.gwt.extras.handlers.AugmentedContextmenuHandler;
import org.evdevia.gwt.extras.selection.CanvasSelectionPanel;

public class MenusGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	@Override
	protected void gwtTearDown() {
		RootPanel.get().clear();
	}

	private static void click(MenuItem item) {
		// A single click (detail 1) at client position 0,0 with no modifier keys, dispatched
		// straight at the item's element.
		NativeEvent click = Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false);
		item.getElement().dispatchEvent(click);
	}

	public void testToggleMenuItemTogglesFromAMenuBarClick() {
		final int[] commands = new int[1];
		final ToggleMenuItem item = new ToggleMenuItem(new MenuItemText("Bold", "Ctrl+B"), new Command() {
			@Override
			public void execute() {
				commands[0]++;
			}
		});
		final Boolean[] changed = new Boolean[1];
		item.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				changed[0] = event.getValue();
			}
		});
		MenuBar bar = new MenuBar();
		bar.addItem(item);
		RootPanel.get().add(bar);
		assertTrue(item.getStyleName().contains("gwt-extras-ToggleMenuItem-up"));
		click(item);
		// The checks run in a deferred command, after anything the click scheduled as deferred
		// before it; delayTestFinish keeps the test open for up to 5 seconds until finishTest.
		delayTestFinish(5000);
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				assertTrue(item.isDown());
				assertEquals(Boolean.TRUE, changed[0]);
				assertEquals(1, commands[0]);
				assertTrue(item.getStyleName().contains("gwt-extras-ToggleMenuItem-down"));
				assertFalse(item.getStyleName().contains("gwt-extras-ToggleMenuItem-up"));
				// setValue(false) must restore the up style at once, with no further click.
				item.setValue(false);
				assertTrue(item.getStyleName().contains("gwt-extras-ToggleMenuItem-up"));
				finishTest();
			}
		});
	}

	public void testContextMenuShowsItsItems() {
		ContextMenuProviderImpl provider = new ContextMenuProviderImpl();
		// The renderer is null; the panel serves only as the event source here.
		CanvasSelectionPanel<String> source = new CanvasSelectionPanel<String>(null);
		source.addAugmentedContextmenuHandler(provider);
		final int[] fired = new int[1];
		provider.addAugmentedContextmenuHandler(new AugmentedContextmenuHandler() {
			@Override
			public void onAugmentedContextmenu(AugmentedContextmenuEvent event) {
				fired[0]++;
				assertEquals(30, event.getClientX());
			}
		});
		// The first fire must report true and reach the provider's handler once with client X 30,
		// yet no menu text may appear, since the provider holds no items yet.
		assertTrue(AugmentedContextmenuEvent.fire(source, null, 30, 40));
		assertEquals(1, fired[0]);
		assertFalse(Document.get().getBody().getInnerText().contains("Copy"));
		provider.addMenuItem(new MenuItem("Copy", (Command) null));
		provider.addMenuItem(new MenuItem("Paste", (Command) null));
		AugmentedContextmenuEvent.fire(source, null, 30, 40);
		String text = Document.get().getBody().getInnerText();
		// With two items added, the same event must now put both labels into the page body.
		assertTrue(text, text.contains("Copy") && text.contains("Paste"));
		// hide takes the popup out of the body again.
		provider.hide();
		assertFalse(Document.get().getBody().getInnerText().contains("Copy"));
	}
}
