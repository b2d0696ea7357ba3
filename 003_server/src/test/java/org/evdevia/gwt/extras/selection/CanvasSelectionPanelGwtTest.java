/*
 * Tests the canvas-drawn selection widgets. CanvasSelectionPanel lays its elements out in a grid
 * of fixed-size cells and maps a mouse-down to the cell under it, which sets its value, fires a
 * selection event and redraws every cell through the renderer with a selected flag.
 * CanvasObjectDisplay passes clicks and double-clicks on to its handlers only after
 * setEnabled(true). Mouse positions are computed from the panel's absolute offset, so they land
 * inside a known cell.
 */
package org.evdevia.gwt.extras.selection;

import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.Arrays;

public class CanvasSelectionPanelGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	public void testSelectsTheElementUnderAMouseDown() {
		final StringBuilder drawn = new StringBuilder();
		CanvasSelectionPanel<String> panel = new CanvasSelectionPanel<String>(new ICanvasSelectionRenderer<String>() {
			@Override
			public void draw(Context2d context, double width, double height, String element, boolean isSelected) {
				drawn.append(element).append(isSelected ? "*" : "").append(' ');
			}
		});
		// Two columns of 50x20 cells: red at column 0 row 0, green at column 1 row 0, blue at
		// column 0 row 1.
		panel.setColumns(2);
		panel.setCellWidth(50);
		panel.setCellHeight(20);
		panel.setElements(Arrays.asList("red", "green", "blue"));
		final String[] selected = new String[1];
		panel.addSelectionHandler(new SelectionHandler<String>() {
			@Override
			public void onSelection(SelectionEvent<String> event) {
				selected[0] = event.getSelectedItem();
			}
		});
		RootPanel.get().add(panel);
		// 10 px in and 30 px down falls in column 10/50 = 0 and row 30/20 = 1, which is index
		// 1*2+0 = 2 and holds blue.
		int x = panel.getElement().getAbsoluteLeft() + 10;
		int y = panel.getElement().getAbsoluteTop() + 30;
		panel.getElement().dispatchEvent(Document.get().createMouseDownEvent(1, 0, 0, x, y, false, false, false, false, 1));
		assertEquals("blue", selected[0]);
		assertEquals("blue", panel.getValue());
		// The last redraw paints every element in list order and marks only blue; earlier draws
		// may come before it, hence endsWith.
		assertTrue(drawn.toString(), drawn.toString().endsWith("red green blue* "));
		// A value that is not among the elements is refused with IllegalArgumentException, and the
		// selection stays unchanged.
		try {
			panel.setValue("black");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("blue", panel.getValue());
		}
		RootPanel.get().clear();
	}

	public void testSelectsTheDrawnElementWhenNullsAreLeftOut() {
		CanvasSelectionPanel<String> panel = new CanvasSelectionPanel<String>(new ICanvasSelectionRenderer<String>() {
			@Override
			public void draw(Context2d context, double width, double height, String element, boolean isSelected) {
			}
		});
		panel.setAllowNull(false);
		panel.setColumns(2);
		panel.setCellWidth(50);
		panel.setCellHeight(20);
		// With setAllowNull(false) the null entry is left out of the drawn grid, so index 2 at the
		// same point must give blue, the third drawn element, not green at raw list position 2.
		panel.setElements(Arrays.asList("red", null, "green", "blue"));
		RootPanel.get().add(panel);
		int x = panel.getElement().getAbsoluteLeft() + 10;
		int y = panel.getElement().getAbsoluteTop() + 30;
		panel.getElement().dispatchEvent(Document.get().createMouseDownEvent(1, 0, 0, x, y, false, false, false, false, 1));
		assertEquals("blue", panel.getValue());
		RootPanel.get().clear();
	}

	public void testObjectDisplayPassesOnEachClickOnceWhileEnabled() {
		CanvasObjectDisplay<String> display = new CanvasObjectDisplay<String>(new ICanvasSelectionRenderer<String>() {
			@Override
			public void draw(Context2d context, double width, double height, String element, boolean isSelected) {
			}
		});
		final StringBuilder passed = new StringBuilder();
		display.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				passed.append("click ");
			}
		});
		display.addDoubleClickHandler(new DoubleClickHandler() {
			@Override
			public void onDoubleClick(DoubleClickEvent event) {
				passed.append("dblclick ");
			}
		});
		RootPanel.get().add(display);
		// While the display is not enabled, neither event may reach a handler, which the empty
		// string confirms.
		display.getElement().dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
		display.getElement().dispatchEvent(Document.get().createDblClickEvent(1, 0, 0, 0, 0, false, false, false, false));
		assertEquals("", passed.toString());
		// Once enabled, each event reaches its handler exactly once.
		display.setEnabled(true);
		display.getElement().dispatchEvent(Document.get().createClickEvent(1, 0, 0, 0, 0, false, false, false, false));
		display.getElement().dispatchEvent(Document.get().createDblClickEvent(1, 0, 0, 0, 0, false, false, false, false));
		assertEquals("click dblclick ", passed.toString());
		RootPanel.get().clear();
	}
}
