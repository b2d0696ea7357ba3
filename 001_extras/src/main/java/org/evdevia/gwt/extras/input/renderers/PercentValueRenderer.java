package org.evdevia.gwt.extras.input.renderers;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.text.shared.Renderer;

import java.io.IOException;

/**
 * Renders a fraction in the percent format, 0.5 as "50%", the counterpart of
 * {@link org.evdevia.gwt.extras.input.parsers.PercentValueParser}.
 */
public class PercentValueRenderer implements Renderer<Double> {
  private final NumberFormat format = NumberFormat.getPercentFormat();

  @Override
  public String render(Double object) {
    return format.format(object);
  }

  @Override
  public void render(Double object, Appendable appendable) throws IOException {
    appendable.append(render(object));
  }
}
