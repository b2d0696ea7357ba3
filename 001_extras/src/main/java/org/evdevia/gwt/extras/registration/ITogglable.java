package org.evdevia.gwt.extras.registration;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasValue;

/**
 * Implemented by objects that can be bound to a boolean toggle, which sends them its value
 * changes.
 */
public interface ITogglable {

	/**
	 * Adds an observer to the toggle and returns the respective {@link HandlerRegistration}.
	 * 
	 * @param toggle
	 *          not <code>null</code>.
	 * @return never <code>null</code>.
	 */
	HandlerRegistration attachToToggle(HasValue<Boolean> toggle);
}
