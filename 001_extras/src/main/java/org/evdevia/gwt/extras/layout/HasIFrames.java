package org.evdevia.gwt.extras.layout;

import com.google.gwt.event.shared.HandlerRegistration;

/**
 * A widget that may hold iframes, which it guards on demand.
 */
public interface HasIFrames {

	HandlerRegistration guardAllIFrames(GuardsIFrames guard);
}
