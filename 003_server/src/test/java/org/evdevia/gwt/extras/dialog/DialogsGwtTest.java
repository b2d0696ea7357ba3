/*
 * Browser tests of AlertBox and DisclosurePopOut, driven by button clicks and synthetic DOM mouse
 * events. AlertBox is checked for its selection event, hiding, caption and icon; DisclosurePopOut
 * is checked for opening, closing on header and outside presses, and locking, seen through whether
 * the pop-out content is attached.
 */
package org.evdevia.gwt.extras.dialog;

import com.google.gwt.dom.client.Document;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

public class DialogsGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	public void testAlertBoxButtonsFireTheirSelection() {
		AlertBox box = new AlertBox(AlertBox.IconType.QUESTION);
		box.setMessage("Save?");
		Button yes = box.addButton("Yes", true);
		Button no = box.addButton("No", false);
		final Button[] selected = new Button[1];
		box.addSelectionHandler(new SelectionHandler<Button>() {
			@Override
			public void onSelection(SelectionEvent<Button> event) {
				selected[0] = event.getSelectedItem();
			}
		});
		// center() shows the box; the check after the click shows that a button click also hides
		// it.
		box.center();
		assertTrue(box.isShowing());
		assertTrue(box.getElement().getInnerText().contains("Save?"));
		no.click();
		assertSame(no, selected[0]);
		assertFalse(box.isShowing());
		// Shown again with the same handler, the box reports the other button.
		box.center();
		yes.click();
		assertSame(yes, selected[0]);
	}

	public void testForbiddenAlertBoxHasItsIconAndCaption() {
		AlertBox box = new AlertBox(AlertBox.IconType.FORBIDDEN);
		// The icon type alone sets the caption and a single image.
		assertEquals("Forbidden", box.getText());
		assertEquals(1, box.getElement().getElementsByTagName("img").getLength());
	}

	public void testHeaderClickClosesAnOpenDisclosurePopOut() {
		Label content = new Label("content");
		DisclosurePopOut popOut = attachedPopOut(content);
		popOut.setOpen(true);
		// Press and click are both dispatched on the header, in the order a real click sends them.
		popOut.getElement().dispatchEvent(Document.get().createMouseDownEvent(1, 0, 0, 0, 0, false, false, false, false, 1));
		popOut.getElement().dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
		assertFalse(content.isAttached());
		// a click outside still closes it
		popOut.setOpen(true);
		// A press on the body, outside the pop-out, closes it without any click.
		RootPanel.getBodyElement().dispatchEvent(Document.get().createMouseDownEvent(1, 0, 0, 0, 0, false, false, false, false, 1));
		assertFalse(content.isAttached());
		// The module's document is shared by the tests, so attached widgets are removed at the
		// end.
		RootPanel.get().clear();
	}

	public void testDisclosurePopOutOpensUnlessLocked() {
		Label content = new Label("content");
		DisclosurePopOut popOut = attachedPopOut(content);
		popOut.setOpen(true);
		assertTrue(content.isAttached());
		popOut.setOpen(false);
		assertFalse(content.isAttached());
		// While locked, neither setOpen nor a header click opens the pop-out.
		popOut.setLocked(true);
		popOut.setOpen(true);
		assertFalse(content.isAttached());
		popOut.getElement().dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
		assertFalse(content.isAttached());
		popOut.setLocked(false);
		// After unlocking, a plain click on the header opens it again.
		popOut.getElement().dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
		assertTrue(content.isAttached());
		RootPanel.get().clear();
	}

	/**
	 * The pop-out is attached to RootPanel because isAttached on its content is how these tests
	 * see that it is open.
	 */
	private static DisclosurePopOut attachedPopOut(Label content) {
		DisclosurePopOut popOut = new DisclosurePopOut();
		popOut.setHeaderWidget(new Label("header"));
		popOut.setPopoutWidget(content);
		RootPanel.get().add(popOut);
		return popOut;
	}
}
