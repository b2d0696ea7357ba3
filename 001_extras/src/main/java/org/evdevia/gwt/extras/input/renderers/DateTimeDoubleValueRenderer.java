/*
 * Renders a numeric time value as text by passing the format, the value and the stored time-zone
 * id to TimeZoneRegistry.formatDateTime. The format goes through the same
 * DateTimeHelper.checkForDefault step as in DateTimeDoubleValueParser.
 */
package org.evdevia.gwt.extras.input.renderers;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.text.shared.Renderer;

import java.io.IOException;

import org.evdevia.gwt.extras.date.DateTimeHelper;
import org.evdevia.gwt.extras.date.TimeZoneRegistry;

/**
 * This class renders a Unix value to a string, formatting it in a given
 * time-zone.
 */

public class DateTimeDoubleValueRenderer implements Renderer<Double> {
  private final DateTimeFormat format;
  private final String timeZoneId;

  public DateTimeDoubleValueRenderer(DateTimeFormat format, String timeZoneId) {
    this.format = DateTimeHelper.checkForDefault(format);
    this.timeZoneId = timeZoneId;
  }

  @Override
  public String render(Double object) {
    // Null yields the empty string, so formatDateTime is only called with a value.
    return object == null ? "" : TimeZoneRegistry.INSTANCE.formatDateTime(format, object, timeZoneId);
  }

  @Override
  public void render(Double object, Appendable appendable) throws IOException {
    // Delegates to render(Double), so null also appends the empty string.
    appendable.append(render(object));
  }
}
