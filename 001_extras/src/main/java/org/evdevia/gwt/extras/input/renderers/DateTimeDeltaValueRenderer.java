/*
 * Renders a double delta as text in a fixed delta pattern through DateTimeHelper.formatDateDelta,
 * applying the same checkForDefaultDeltaPattern step as DateTimeDeltaValueParser.
 */
package org.evdevia.gwt.extras.input.renderers;

import com.google.gwt.text.shared.Renderer;

import java.io.IOException;

import org.evdevia.gwt.extras.date.DateTimeHelper;

/**
 * This class renders a given delta value as string.
 */

public class DateTimeDeltaValueRenderer implements Renderer<Double> {
  private final String pattern;
  
  public DateTimeDeltaValueRenderer(String pattern) {
    this.pattern = DateTimeHelper.checkForDefaultDeltaPattern(pattern);
  }

  @Override
  public String render(Double object) {
    // Null renders as the empty string instead of reaching formatDateDelta.
    return object == null ? "" : DateTimeHelper.formatDateDelta(pattern, object);
  }

  @Override
  public void render(Double object, Appendable appendable) throws IOException {
    appendable.append(render(object));
  }
}
