/*
 * Checks that LogEngine takes the levels served by the servlet, and that configure replaces them
 * at run time, also for JsLog objects obtained before the change.
 */
package org.evdevia.gwt.tinylog.logging;

import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;

public class LogEngineGwtTest extends GWTTestCase {

	@Override
	public String getModuleName() {
		return "org.evdevia.gwt.ExtrasTest";
	}

	public void testAppliesTheServletsLevels() {
		// the war's web.xml sets AbstrSpinBox to DEBUG, the root stays INFO
		final JsLog spinBox = LogEngine.getLog("AbstrSpinBox");
		final JsLog other = LogEngine.getLog("LogEngineGwtTest");
		delayTestFinish(20000);
		// The servlet's levels arrive asynchronously, so a timer polls every 100 ms until
		// AbstrSpinBox reports DEBUG, within the 20 second test limit.
		new Timer() {
			@Override
			public void run() {
				if (!spinBox.isDebugEnabled()) {
					schedule(100);
					return;
				}
				assertFalse(other.isDebugEnabled());
				// The root goes to DEBUG with the short format while AbstrSpinBox drops to ERROR,
				// and both the held log and a freshly fetched one must follow.
				LogEngine.configure("[ {\"level\":\"DEBUG\", \"outputFormat\":\"SHORT\"}, {\"context\":\"AbstrSpinBox\",\"level\":\"ERROR\"} ]");
				assertTrue(other.isDebugEnabled());
				assertTrue(LogEngine.isShortFormat());
				assertFalse(spinBox.isDebugEnabled());
				assertFalse(LogEngine.getLog("AbstrSpinBox").isDebugEnabled());
				// An unknown level name must leave the root out of DEBUG, and DEFAULT switches the
				// short format off again.
				LogEngine.configure("[ {\"level\":\"BOGUS\", \"outputFormat\":\"DEFAULT\"} ]");
				assertFalse(other.isDebugEnabled());
				assertFalse(LogEngine.isShortFormat());
				finishTest();
			}
		}.schedule(100);
	}
}
