/*
 * Declares conversions between Date values and second timestamps for a time-zone ID, plus
 * daylight-adjustment lookup.
 */
package org.evdevia.gwt.extras.date;

import java.util.Date;

public interface TimeStampConverter {
	double convertDate(Date date, String timeZoneId);

	Date convertTimeStamp(double seconds, String timeZoneId);

	int getDaylightAdjustment(final double seconds,
	    final String timeZoneId);
}
