/*
 * Turns a Date into text with a DateTimeFormat, giving an empty string for null, so both render
 * methods give the same output.
 */
package org.evdevia.gwt.extras.input.renderers;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.text.shared.Renderer;

import java.io.IOException;
import java.util.Date;

import org.evdevia.gwt.extras.date.DateTimeHelper;

public class DateTimeStringValueRenderer implements Renderer<Date> {
  private final DateTimeFormat format;

  public DateTimeStringValueRenderer(DateTimeFormat format) {
    // Whatever DateTimeHelper.checkForDefault returns is the format used for every render.
    this.format = DateTimeHelper.checkForDefault(format);
  }

  @Override
  public String render(Date object) {
    return object == null ? "" : format.format(object);
  }

  @Override
  public void render(Date object, Appendable appendable) throws IOException {
    appendable.append(render(object));
  }
}
