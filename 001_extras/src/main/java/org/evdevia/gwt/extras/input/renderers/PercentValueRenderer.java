package org.evdevia.gwt.extras.input.renderers;

import com.google.gwt.i18n.client.NumberFormat;

/**
 * Renders a fraction in the percent format, 0.5 as "50%", the counterpart of
 * {@link org.evdevia.gwt.extras.input.parsers.PercentValueParser}.
 */
public class PercentValueRenderer extends DoubleValueRenderer {

  public PercentValueRenderer() {
    super(NumberFormat.getPercentFormat());
  }
}
