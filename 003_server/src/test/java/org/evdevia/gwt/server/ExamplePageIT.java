/*
 * Runs the built example web application end to end and checks its widgets and the browser
 * console. Each test calls open first: it starts an embedded Jetty server on a free port serving
 * the war directory under target, then drives headless Chromium through ChromeDriver against it.
 * open sets server, driver and wait, which every helper and close rely on; close quits the browser
 * before stopping the server. Log levels come from the war's deployment descriptor, optionally
 * overridden by a descriptor found on the test class path.
 */
package org.evdevia.gwt.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.logging.LogEntry;
import org.openqa.selenium.logging.LogType;
import org.openqa.selenium.logging.LoggingPreferences;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The library's example, served by the built war, in headless Chromium
 * (Debian's chromium and chromium-driver).
 */
public class ExamplePageIT {
	private Server server;
	private ChromeDriver driver;
	private WebDriverWait wait;

	/**
	 * overrideDescriptor names a resource relative to this class; null keeps the war's own
	 * descriptor. Port 0 lets Jetty pick a free port, read back through getURI.
	 */
	private void open(String overrideDescriptor) throws Exception {
		server = new Server(0);
		// The war directory name comes from the war.name system property, with the snapshot name
		// as fallback.
		WebAppContext webapp = new WebAppContext(new File("target/" + System.getProperty("war.name", "gwt-server-1.0.0-SNAPSHOT")).getAbsolutePath(), "/");
		if (overrideDescriptor != null)
			webapp.setOverrideDescriptor(getClass().getResource(overrideDescriptor).toString());
		server.setHandler(webapp);
		server.start();

		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync");
		LoggingPreferences logs = new LoggingPreferences();
		// Captures browser console entries at every level, so console() can read them back;
		// goog:loggingPrefs is the capability ChromeDriver reads for these preferences.
		logs.enable(LogType.BROWSER, Level.ALL);
		options.setCapability("goog:loggingPrefs", logs);
		ChromeDriverService service = new ChromeDriverService.Builder().usingDriverExecutable(new File("/usr/bin/chromedriver")).build();
		driver = new ChromeDriver(service, options);
		wait = new WebDriverWait(driver, Duration.ofSeconds(20));
		driver.get("http://localhost:" + server.getURI().getPort() + "/");
	}

	@After
	public void close() throws Exception {
		if (driver != null)
			driver.quit();
		server.stop();
	}

	private String dateText() {
		return driver.findElement(By.cssSelector("#date input")).getAttribute("value");
	}

	/**
	 * Clicks the index-th spin button inside the cell with that id; on this page index 0 raises
	 * the value and index 1 lowers it.
	 */
	private void clickArrow(String cell, int index) {
		driver.findElements(By.cssSelector("#" + cell + " a.gwt-extras-Spinbox-button")).get(index).click();
	}

	/**
	 * Collects the browser log messages and fails on any entry at SEVERE or above, so a script
	 * error at any point in the test fails it.
	 */
	private List<String> console() {
		List<String> lines = new ArrayList<String>();
		for (LogEntry e : driver.manage().logs().get(LogType.BROWSER)) {
			assertTrue(e.toString(), e.getLevel().intValue() < Level.SEVERE.intValue());
			lines.add(e.getMessage());
		}
		return lines;
	}

	@Test
	public void usesTheWidgetsOfTheExample() throws Exception {
		open(null);
		// The date box is filled by page script, so the test waits for the full yyyy-MM-dd
		// HH:mm:ss form before parsing it.
		wait.until(d -> dateText().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		LocalDateTime shown = LocalDateTime.parse(dateText(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		LocalDateTime berlin = LocalDateTime.now(ZoneId.of("Europe/Berlin"));
		// The shown time must lie within 120 seconds of the current Europe/Berlin wall-clock time,
		// which allows for page load and clock drift.
		assertTrue(shown + " in Berlin is " + berlin, Math.abs(Duration.between(shown, berlin).getSeconds()) < 120);

		WebElement integer = driver.findElement(By.cssSelector("#integer input"));
		// The integer box starts at 5: one up-click gives 6, then two down-clicks give 4.
		clickArrow("integer", 0);
		assertEquals("6", integer.getAttribute("value"));
		clickArrow("integer", 1);
		clickArrow("integer", 1);
		assertEquals("4", integer.getAttribute("value"));

		WebElement toggle = driver.findElement(By.cssSelector("td.gwt-extras-ToggleMenuItem"));
		toggle.click();
		// The style change is awaited rather than read right after the click, and the up style
		// must then be gone.
		wait.until(ExpectedConditions.attributeContains(toggle, "class", "gwt-extras-ToggleMenuItem-down"));
		assertFalse(toggle.getAttribute("class").contains("gwt-extras-ToggleMenuItem-up"));
		toggle.click();
		wait.until(ExpectedConditions.attributeContains(toggle, "class", "gwt-extras-ToggleMenuItem-up"));

		driver.findElement(By.id("askButton")).click();
		WebElement dialog = wait.until(ExpectedConditions.visibilityOfElementLocated(By.cssSelector(".gwt-DialogBox")));
		assertTrue(dialog.getText(), dialog.getText().contains("Keep the changes?"));
		// The No button is found by its exact text; the status line must then report that answer.
		dialog.findElement(By.xpath(".//button[text()='No']")).click();
		wait.until(ExpectedConditions.invisibilityOfElementLocated(By.cssSelector(".gwt-DialogBox")));
		assertEquals("Answer: No", driver.findElement(By.id("statusText")).getText());

		List<String> console = console();
		// The default descriptor sets AbstrSpinBox to DEBUG, so the spinner clicks above must have
		// logged this line.
		assertTrue(console.toString(), console.stream().anyMatch(l -> l.contains("DEBUG [AbstrSpinBox] Caught click event")));
	}

	@Test
	public void leavesDebugLinesOutAtTheRootLevelInfo() throws Exception {
		// With the override descriptor, a spinner click that otherwise logs at DEBUG must leave no
		// DEBUG line at all.
		open("root-info-web.xml");
		wait.until(d -> dateText().matches("\\d{4}-.*"));
		clickArrow("integer", 0);
		assertEquals("6", driver.findElement(By.cssSelector("#integer input")).getAttribute("value"));
		List<String> console = console();
		assertFalse(console.toString(), console.stream().anyMatch(l -> l.contains("DEBUG")));
	}
}
