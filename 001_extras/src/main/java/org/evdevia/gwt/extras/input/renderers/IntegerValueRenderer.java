/*
 * Renders an Integer with toString, with the single-argument render giving the empty string for
 * null.
 */
package org.evdevia.gwt.extras.input.renderers;

import com.google.gwt.text.shared.Renderer;

import java.io.IOException;

public class IntegerValueRenderer implements Renderer<Integer> {

  @Override
  public String render(Integer object) {
    return object == null ? "" : object.toString();
  }

  @Override
  public void render(Integer object, Appendable appendable) throws IOException {
    appendable.append(object.toString());
  }

}
