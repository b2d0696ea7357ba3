package org.evdevia.gwt.extras.layout;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Frame;

/**
 * Covers an iframe, e.g. while dragging, so that it does not swallow mouse
 * events; the cover stays until the registration is removed. Handed in by
 * the caller of {@link HasIFrames#guardAllIFrames(GuardsIFrames)}.
 */
public interface GuardsIFrames {

	HandlerRegistration guardIFrame(Frame frame);
}
