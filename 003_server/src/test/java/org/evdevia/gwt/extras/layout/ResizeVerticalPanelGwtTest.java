/*
 * Checks how ResizeVerticalPanel shares surplus height on onResize: a child added with 0 as the
 * second argument of add keeps its height, while children added with 2 split the extra pixels.
 */
package org.evdevia.gwt.extras.layout;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;

public class ResizeVerticalPanelGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	private static SimplePanel box(int height) {
		SimplePanel p = new SimplePanel();
		p.setPixelSize(100, height);
		return p;
	}

	public void testSharesExtraHeightAmongExpandingChildren() {
		ResizeVerticalPanel panel = new ResizeVerticalPanel();
		SimplePanel fixed = box(30);
		SimplePanel first = box(40);
		SimplePanel second = box(50);
		panel.add(fixed, 0);
		panel.add(first, 2);
		panel.add(second, 2);
		RootPanel.get().add(panel);
		int initial = panel.getOffsetHeight();
		// 101 extra pixels over two children added with 2: the first gets 50 and the second 51, so
		// the odd pixel goes to the later child, and the child added with 0 stays at 30.
		panel.setHeight((initial + 101) + "px");
		panel.onResize();
		assertEquals(30, fixed.getOffsetHeight());
		assertEquals(40 + 50, first.getOffsetHeight());
		assertEquals(50 + 51, second.getOffsetHeight());
		RootPanel.get().clear();
	}
}
