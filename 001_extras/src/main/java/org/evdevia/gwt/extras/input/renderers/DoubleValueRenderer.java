/*
 * Formats a Double with a GWT NumberFormat, falling back to the current locale's decimal format
 * when none is given.
 */
package org.evdevia.gwt.extras.input.renderers;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.text.shared.Renderer;

import java.io.IOException;

public class DoubleValueRenderer implements Renderer<Double> {
  private final NumberFormat format;

  public DoubleValueRenderer() {
    this(null);
  }

  public DoubleValueRenderer(NumberFormat format) {
    if (format == null)
      this.format = NumberFormat.getDecimalFormat();
    else
      this.format = format;
  }

  @Override
  public String render(Double object) {
    // Null becomes the empty string, so the format is never called with null.
    return object == null ? "" : format.format(object);
  }

  @Override
  public void render(Double object, Appendable appendable) throws IOException {
    appendable.append(render(object));
  }
}
