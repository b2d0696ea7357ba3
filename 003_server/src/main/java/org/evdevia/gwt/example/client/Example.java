/*
 * Builds the demo page on module load: a status label, a question dialog with Yes and No buttons,
 * a menu with one toggle item, a date spin box, an integer spin box and an Ask button that centers
 * the dialog. The dialog's selected button and the toggle's value changes are written to the
 * status label. Each widget is added to a page element looked up by id.
 */
package org.evdevia.gwt.example.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.RootPanel;

import org.evdevia.gwt.extras.dialog.AlertBox;
import org.evdevia.gwt.extras.input.DateDoubleSpinBox;
import org.evdevia.gwt.extras.input.IntegerSpinBox;
import org.evdevia.gwt.extras.menu.MenuItemText;
import org.evdevia.gwt.extras.menu.ToggleMenuItem;

/**
 * The library's example: a few of its widgets on a page.
 */
public class Example implements EntryPoint {

	@Override
	public void onModuleLoad() {
		final Label status = new Label();
		status.getElement().setId("statusText");

		final AlertBox alert = new AlertBox(AlertBox.IconType.QUESTION);
		alert.setMessage("Keep the changes?");
		alert.addButton("Yes", true);
		alert.addButton("No", false);
		alert.addSelectionHandler(new SelectionHandler<Button>() {
			@Override
			public void onSelection(SelectionEvent<Button> event) {
				status.setText("Answer: " + event.getSelectedItem().getText());
			}
		});

		MenuBar menu = new MenuBar();
		// The null is cast to Command to pick the constructor taking a Command; changes are
		// reported through the value change handler instead.
		final ToggleMenuItem bold = new ToggleMenuItem(new MenuItemText("Bold", "Ctrl+B"), (Command) null);
		bold.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				status.setText("Bold: " + event.getValue());
			}
		});
		menu.addItem(bold);

		Button ask = new Button("Ask", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				alert.center();
			}
		});
		ask.getElement().setId("askButton");

		// RootPanel.get looks up the page element by id, so the host page has to provide menu,
		// date, integer, ask and status elements.
		RootPanel.get("menu").add(menu);
		RootPanel.get("date").add(new DateDoubleSpinBox(null, "Europe/Berlin"));
		RootPanel.get("integer").add(new IntegerSpinBox(5, 1, 10, 0, 10));
		RootPanel.get("ask").add(ask);
		RootPanel.get("status").add(status);
	}
}
