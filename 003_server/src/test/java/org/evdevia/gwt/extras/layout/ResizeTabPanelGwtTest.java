/*
 * Checks that a ResizeTabPanel accepts a size and a tab selection before any tab was displayed,
 * both when it is attached visible and when it is attached hidden and shown only after a first
 * selection.
 */
package org.evdevia.gwt.extras.layout;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

public class ResizeTabPanelGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	/**
	 * Adds both tabs and sets visibility before attaching, so the hidden case is already hidden
	 * when it enters the page.
	 */
	private static ResizeTabPanel twoTabs(boolean visible) {
		ResizeTabPanel panel = new ResizeTabPanel();
		panel.add(new Label("first"), "1");
		panel.add(new Label("second"), "2");
		panel.setVisible(visible);
		RootPanel.get().add(panel);
		return panel;
	}

	public void testSizesAndSelectsBeforeAnyTabWasShown() {
		ResizeTabPanel panel = twoTabs(true);
		panel.setWidth("300px");
		panel.setHeight("200px");
		panel.selectTab(1);
		assertEquals(1, panel.getTabBar().getSelectedTab());
		// loaded while hidden
		panel = twoTabs(false);
		panel.selectTab(0);
		// The panel becomes visible only after a selection made while hidden, and selecting the
		// second tab must still work.
		panel.setVisible(true);
		panel.selectTab(1);
		assertEquals(1, panel.getTabBar().getSelectedTab());
		RootPanel.get().clear();
	}
}
