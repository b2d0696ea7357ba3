/*
 * Browser test of ForeignForm, which works on a form inside an iframe found by id: reading and
 * setting its fields and reporting its submits as SubmitEvents.
 */
package org.evdevia.gwt.extras.iframe;

import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.RootPanel;

public class ForeignFormGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	/**
	 * Writes the page with document.open, write and close, so the form exists as soon as this
	 * returns.
	 */
	private static native void writeDocument(IFrameElement frame, String html) /*-{
		var doc = frame.contentWindow.document;
		doc.open();
		doc.write(html);
		doc.close();
	}-*/;

	private static native void submitFromPage(IFrameElement frame, String id) /*-{
		frame.contentWindow.document.getElementById(id).submit();
	}-*/;

	public void testReadsAndSetsFieldsAndFiresSubmit() {
		Frame frame = new Frame();
		// The frame must be attached first; an iframe that is not in the document has no
		// contentWindow.
		RootPanel.get().add(frame);
		IFrameElement iframe = IFrameElement.as(frame.getElement());
		writeDocument(iframe, "<html><body><form id='login' action='about:blank'><input name='user' value='alice'></form></body></html>");
		ForeignForm form = new ForeignForm(frame, "login");
		assertTrue(form.hasField("user"));
		assertFalse(form.hasField("password"));
		assertEquals("alice", form.getValue("user"));
		form.setValue("user", "bob");
		assertEquals("bob", form.getValue("user"));
		final int[] submits = new int[1];
		form.addSubmitHandler(new FormPanel.SubmitHandler() {
			@Override
			public void onSubmit(FormPanel.SubmitEvent event) {
				submits[0]++;
				// Cancelling keeps the submit from loading the action URL in the frame.
				event.cancel();
			}
		});
		submitFromPage(iframe, "login");
		assertEquals(1, submits[0]);
		// The submit hook is removed before the frame is detached.
		form.detachSubmit();
		RootPanel.get().clear();
	}
}
