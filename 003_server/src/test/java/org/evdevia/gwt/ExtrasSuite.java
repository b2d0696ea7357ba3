/*
 * Gathers the library's GWTTestCase classes into one GWTTestSuite, which the GWT test runner
 * executes in a browser environment.
 */
package org.evdevia.gwt;

import com.google.gwt.junit.tools.GWTTestSuite;

import junit.framework.Test;

import org.evdevia.gwt.extras.date.TimeZoneRegistryGwtTest;
import org.evdevia.gwt.extras.dialog.DialogsGwtTest;
import org.evdevia.gwt.extras.iframe.ForeignFormGwtTest;
import org.evdevia.gwt.extras.input.InputBoxesGwtTest;
import org.evdevia.gwt.extras.input.SpinBoxesGwtTest;
import org.evdevia.gwt.extras.keyboard.GlobalKeyboardCmdManagerGwtTest;
import org.evdevia.gwt.extras.layout.ResizeTabPanelGwtTest;
import org.evdevia.gwt.extras.layout.ResizeVerticalPanelGwtTest;
import org.evdevia.gwt.extras.menu.MenusGwtTest;
import org.evdevia.gwt.extras.selection.CanvasSelectionPanelGwtTest;
import org.evdevia.gwt.tinylog.logging.LogEngineGwtTest;

/**
 * The library's browser tests, compiled together into one module (run by
 * gwt:test in HtmlUnit).
 */
public class ExtrasSuite {

	public static Test suite() {
		// GWTTestSuite orders the cases by module name, so those sharing a module such as
		// org.evdevia.gwt.ExtrasTest run under a single compilation of it.
		GWTTestSuite suite = new GWTTestSuite("Browser tests of the GWT extras library");
		suite.addTestSuite(InputBoxesGwtTest.class);
		suite.addTestSuite(SpinBoxesGwtTest.class);
		suite.addTestSuite(TimeZoneRegistryGwtTest.class);
		suite.addTestSuite(DialogsGwtTest.class);
		suite.addTestSuite(MenusGwtTest.class);
		suite.addTestSuite(CanvasSelectionPanelGwtTest.class);
		suite.addTestSuite(ResizeVerticalPanelGwtTest.class);
		suite.addTestSuite(ResizeTabPanelGwtTest.class);
		suite.addTestSuite(GlobalKeyboardCmdManagerGwtTest.class);
		suite.addTestSuite(ForeignFormGwtTest.class);
		suite.addTestSuite(LogEngineGwtTest.class);
		// A test class left out of this list is not run by the suite.
		return suite;
	}
}
