/*
 * Groups several handler registrations so that one removeHandler call removes each of them in the
 * order they were added. setOrAppend lets a caller build up a single registration value step by
 * step, starting from null.
 */
package org.evdevia.gwt.extras.registration;

import com.google.gwt.event.shared.HandlerRegistration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SyndicatedHandlerRegistration implements HandlerRegistration {
	private final List<HandlerRegistration>		registrations;

	public SyndicatedHandlerRegistration( HandlerRegistration... registrations ) {
		super();
		this.registrations = new ArrayList<HandlerRegistration>();
		if ( registrations != null ) this.registrations.addAll( Arrays.asList( registrations ) );
	}

	public void addRegistration( HandlerRegistration registration ) {
		this.registrations.add( registration );
	}

	@Override
	public void removeHandler() {
		for ( HandlerRegistration r : registrations )
			r.removeHandler();
	}

	/**
	 * Removes all current registrations. Does not remove the handler.
	 */
	public void clear() {
		registrations.clear();
	}

	/**
	 * Returns the non-null argument when the other is null, or null when both are. If a is already
	 * a syndicated registration, b is appended to it in place and the same object is returned, so
	 * existing references to a also get the new entry. Otherwise a new group of a and b is
	 * created.
	 */
	public static HandlerRegistration setOrAppend( HandlerRegistration a, HandlerRegistration b ) {
		if ( a == null )
			return b;
		if ( b == null )
			return a;
		else {
			if ( a instanceof SyndicatedHandlerRegistration ) {
				SyndicatedHandlerRegistration ret = (SyndicatedHandlerRegistration) a;
				ret.addRegistration( b );
				return ret;
			} else
				return new SyndicatedHandlerRegistration( a, b );
		}
	}

}
