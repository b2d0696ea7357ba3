/*
 * A StackPanel subtype that adds no members or behavior of its own.
 */
package org.evdevia.gwt.extras.layout;

import com.google.gwt.user.client.ui.StackPanel;

public class FancyStackPanel extends StackPanel {
}
