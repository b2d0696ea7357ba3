/*
 * Wraps an HTML form, found by id either in the host page or in a Frame's content document, and
 * exposes its native submit and open calls as GWT events. The first handler added for a kind
 * replaces the form's native method with a JavaScript wrapper. That wrapper fires the event and
 * then calls the original, which is saved on the form as old_submit or old_open. The type fields
 * double as flags showing that a wrapper is installed, and detachSubmit and detachOpen restore the
 * original and reset them. submit and open call the saved original directly, so they raise no
 * events.
 */
package org.evdevia.gwt.extras.iframe;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.FormElement;
import com.google.gwt.dom.client.IFrameElement;
import com.google.gwt.event.logical.shared.HasOpenHandlers;
import com.google.gwt.event.logical.shared.OpenEvent;
import com.google.gwt.event.logical.shared.OpenHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.Frame;

import org.evdevia.gwt.extras.base.AbstrHasHandlers;
import org.evdevia.gwt.tinylog.logging.JsLog;
import org.evdevia.gwt.tinylog.logging.LogEngine;

/**
 * A form inside a foreign IFRAME.
 * 
 * This is a very rough hack that utilizes browser implementation details.
 */
public class ForeignForm extends AbstrHasHandlers implements HasOpenHandlers<ForeignForm> {

	private static final JsLog log = LogEngine.getLog("ForeignForm");

	/**
	 * The native form that every JSNI helper reads; it is set once by a constructor and used both
	 * for field access and for method patching.
	 */
	private FormElement formElement;

	/**
	 * Null until the first submit handler is added, and reset to null on detach. addSubmitHandler
	 * checks it so that the native method is wrapped only once; wrapping a second time would save
	 * the wrapper itself as old_submit.
	 */
	private GwtEvent.Type<FormPanel.SubmitHandler> submitType;
	private GwtEvent.Type<OpenHandler<?>> openType;

	/**
	 * Returns whether native submission may go ahead. It returns false when a handler cancels the
	 * event, and also when any handler throws, so a failing handler blocks the submission instead
	 * of letting it through.
	 */
	private boolean fireSubmitEvent(FormPanel.SubmitEvent ev) {
		try {
			fireEvent(ev);
			return !ev.isCanceled();
		}
		catch (Throwable t) {
			log.error("Caught exception firing submit event on foreign form", t);
			return false;
		}
	}

	/**
	 * Exceptions are logged and swallowed, so the wrapped native open still runs afterwards.
	 */
	private void fireOpenEvent(OpenEvent<ForeignForm> ev) {
		try {
			fireEvent(ev);
		}
		catch (Throwable t) {
			log.error("Caught exception firing open event on foreign form", t);
		}
	}

	/**
	 * The wrapper passes its own arguments on to the saved submit through apply, which keeps the
	 * native call's this bound to the form.
	 */
	private static final native void attachSubmitToIFrameForm(ForeignForm form) /*-{
		var jsForm = form.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;

		jsForm.old_submit = jsForm.submit;
		jsForm.submit = function() {
			var ev = @com.google.gwt.user.client.ui.FormPanel.SubmitEvent::new()();
			if (!form.@org.evdevia.gwt.extras.iframe.ForeignForm::fireSubmitEvent(Lcom/google/gwt/user/client/ui/FormPanel$SubmitEvent;)(ev)) {
				// prevent submission
				return;
			}

			// invoke normal 'submit' method
			jsForm.old_submit.apply(jsForm, arguments);
		};
	}-*/;

	private static final native void detachSubmitFromIFrameForm(ForeignForm form) /*-{
		var jsForm = form.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;

		if(jsForm.old_submit) {
			jsForm.submit = jsForm.old_submit;
			jsForm.old_submit = null;
		}
	}-*/;

	/**
	 * Returns false when no wrapper is installed, because old_submit is then unset; in that case
	 * the caller only logs.
	 */
	private static final native boolean submitIFrameForm(ForeignForm form) /*-{
		var jsForm = form.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;
		if(jsForm.old_submit) {
			jsForm.old_submit.apply(jsForm, []);
			return true;
		}
		else {
			return false;
		}
	}-*/;

	private static final native void detachOpenFromIFrameForm(ForeignForm form) /*-{
		var jsForm = form.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;

		if(jsForm.old_open) {
			jsForm.open = jsForm.old_open;
			jsForm.old_open = null;
		}
	}-*/;

	private static final native boolean openIFrameForm(ForeignForm form) /*-{
		var jsForm = form.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;
		if(jsForm.old_open) {
			jsForm.old_open.apply(jsForm, []);
			return true;
		}
		else {
			return false;
		}
	}-*/;

	private static final native void attachOpenToIFrameForm(ForeignForm form) /*-{
		var jsForm = form.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;

		jsForm.old_open = jsForm.open;
		jsForm.open = function() {
			var ev = @com.google.gwt.event.logical.shared.OpenEvent::new(Ljava/lang/Object;)(form);
			form.@org.evdevia.gwt.extras.iframe.ForeignForm::fireOpenEvent(Lcom/google/gwt/event/logical/shared/OpenEvent;)(ev);
			jsForm.old_open.apply(jsForm, arguments);
		};
	}-*/;

	/**
	 * Tests the truthiness of the named entry in the form's elements collection, so a name that is
	 * not present gives false.
	 */
	public final native boolean hasField(String name) /*-{
		var jsForm = this.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;
		return Boolean(jsForm.elements[name]);
	}-*/;

	/**
	 * Expects the field to exist: for a missing name the lookup yields undefined, and reading
	 * .value from it fails in JavaScript, so call hasField first.
	 */
	public final native String getValue(String name) /*-{
		var jsForm = this.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;
		return String(jsForm.elements[name].value);
	}-*/;

	public final native void setValue(String name, String newVal) /*-{
		var jsForm = this.@org.evdevia.gwt.extras.iframe.ForeignForm::formElement;
		jsForm.elements[name].value = newVal;
	}-*/;

	/**
	 * Only finds the form if the frame's document already contains it at the moment this runs.
	 */
	public ForeignForm(Frame frame, String elementId) {
		IFrameElement iframe = IFrameElement.as(frame.getElement());
		Document f = iframe.getContentDocument();
		formElement = FormElement.as(f.getElementById(elementId));
	}

	public ForeignForm(String elementId) {
		Document f = Document.get();
		formElement = FormElement.as(f.getElementById(elementId));
	}

	/**
	 * Handlers are removed before the native submit is restored. The type is cleared last so that
	 * a later addSubmitHandler wraps the form again.
	 */
	public void detachSubmit() {
		if (submitType == null)
			return;
		removeAllHandlers(submitType);
		detachSubmitFromIFrameForm(this);
		submitType = null;
	}

	public HandlerRegistration addSubmitHandler(FormPanel.SubmitHandler handler) {
		if (submitType == null) {
			submitType = new FormPanel.SubmitEvent().getAssociatedType();
			attachSubmitToIFrameForm(this);
		}
		return addHandler(handler, submitType);
	}

	/**
	 * Calls the saved native submit and bypasses the wrapper, so no SubmitEvent fires and handlers
	 * cannot cancel this submission.
	 */
	public void submit() {
		if (!submitIFrameForm(this)) {
			log.debug("Attempt to submit a ForeignForm with no attached listeners.");
		}
	}

	/**
	 * Uses the same lazy wrapping as addSubmitHandler, with openType as the installed flag.
	 */
	public HandlerRegistration addOpenHandler(OpenHandler<ForeignForm> handler) {
		if (openType == null) {
			openType = OpenEvent.getType();
			attachOpenToIFrameForm(this);
		}
		return addHandler(handler, openType);
	}

	public void open() {
		if (!openIFrameForm(this)) {
			log.debug("Attempt to open a ForeignForm with no attached listeners.");
		}
	}

	public void detachOpen() {
		if (openType == null)
			return;
		removeAllHandlers(openType);
		detachOpenFromIFrameForm(this);
		openType = null;
	}
}
