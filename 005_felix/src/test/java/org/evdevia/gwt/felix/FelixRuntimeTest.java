/*
 * Runs the assembled Felix runtime and a domain controller as separate Java processes, then uses
 * the login service and the log level servlet over HTTP. start builds everything in a fresh
 * temporary directory under target: a key pair for the controller and a trust store holding its
 * certificate, a users file, copies of Felix's bin and bundle folders, a config.properties with a
 * free HTTP port, and configuration files in load. The tests share these processes and change
 * configuration by rewriting the load files, polling with eventually until the runtime reacts.
 * followsTheLoginConfiguration restores the standard login file in finally, so later tests find it
 * in force.
 */
package org.evdevia.gwt.felix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the assembled Felix runtime (target/felix) and the domain controller
 * stand-in (stubs/DomainController.java) as the README does, and uses the
 * login page and the log level servlet over HTTP.
 */
public class FelixRuntimeTest {
	/**
	 * keytool and java are taken from the running JDK's bin folder.
	 */
	private static final String JAVA = System.getProperty("java.home") + "/bin/";
	private static Path dir;
	private static Process controller;
	private static Process felix;
	private static int controllerPort;
	/**
	 * The Felix HTTP root, set in start before the first request.
	 */
	private static String base;

	/**
	 * Binds port 0 to learn a free port number and closes the socket at once.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Runs a command in cwd with output merged into commands.log, which each call overwrites, and
	 * fails unless the exit code is 0.
	 */
	private static void run(File cwd, String... command) throws Exception {
		Process p = new ProcessBuilder(command).directory(cwd).redirectErrorStream(true)
				.redirectOutput(new File(cwd, "commands.log")).start();
		assertEquals(Arrays.toString(command), 0, p.waitFor());
	}

	/**
	 * Writes to a .tmp sibling and then moves it over the target, so the content is complete
	 * before it appears under the final name.
	 */
	private static void write(String file, String text) throws IOException {
		Path tmp = dir.resolve(file + ".tmp");
		Files.write(tmp, text.getBytes(StandardCharsets.UTF_8));
		Files.move(tmp, dir.resolve(file), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Builds the login file: a corp domain with the given controller URI and bind password, an
	 * other domain with fixed bind credentials, a broken domain with a controller but no bind user
	 * or password, corp as the default domain, and the retry limit.
	 */
	private static String loginCfg(String controllerUri, String bindpw, int maxRetries) {
		return "domain.corp.controller=" + controllerUri + "\ndomain.corp.binduser=ldapbind\ndomain.corp.bindpw=" + bindpw
				+ "\ndomain.other.controller=https://localhost:" + controllerPort + "/other\ndomain.other.binduser=ldapbind\n"
				+ "domain.other.bindpw=bindsecret\ndomain.broken.controller=https://localhost:" + controllerPort + "/broken\n"
				+ "defaultDomain=corp\nmaxRetries=" + maxRetries + "\n";
	}

	private static String goodLoginCfg() {
		return loginCfg("https://localhost:" + controllerPort + "/login", "bindsecret", 3);
	}

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory(Paths.get("target"), "felix-test");
		File cwd = dir.toFile();
		// A two-day RSA key pair for localhost as CN and SAN, so hostname checks against localhost
		// pass; its certificate is exported and imported into trust.p12, which the Felix process
		// uses as its trust store.
		run(cwd, JAVA + "keytool", "-genkeypair", "-alias", "dc", "-keyalg", "RSA", "-dname", "CN=localhost",
				"-ext", "san=dns:localhost", "-validity", "2", "-keystore", "dc.p12", "-storepass", "changeit");
		run(cwd, JAVA + "keytool", "-exportcert", "-alias", "dc", "-keystore", "dc.p12", "-storepass", "changeit", "-file", "dc.cer");
		run(cwd, JAVA + "keytool", "-importcert", "-noprompt", "-alias", "dc", "-file", "dc.cer", "-keystore", "trust.p12",
				"-storepass", "changeit");
		// The controller's users file: the bind account and two login users.
		write("users.properties", "bind.ldapbind=bindsecret\nalice=wonderland\nbob=builder\n");
		controllerPort = freePort();
		// The controller is a single Java source file launched directly by java, given its port,
		// key store, store password and users file.
		controller = new ProcessBuilder(JAVA + "java", new File("../stubs/DomainController.java").getAbsolutePath(),
				String.valueOf(controllerPort), "dc.p12", "changeit", "users.properties").directory(cwd)
				.redirectErrorStream(true).redirectOutput(new File(cwd, "controller.log")).start();

		// Copies the launcher and bundles from target/felix; Files.copy fails if a target file
		// exists, which the fresh directory rules out.
		for (String sub : new String[] { "bin", "bundle" }) {
			Files.createDirectories(dir.resolve(sub));
			try (var files = Files.list(Paths.get("target/felix", sub))) {
				for (Path p : (Iterable<Path>) files::iterator)
					Files.copy(p, dir.resolve(sub).resolve(p.getFileName()));
			}
		}
		Files.createDirectories(dir.resolve("conf"));
		Files.createDirectories(dir.resolve("load"));
		int httpPort = freePort();
		String conf = new String(Files.readAllBytes(Paths.get("target/felix/conf/config.properties")), StandardCharsets.UTF_8);
		// The replace works only if the shipped line reads exactly port 8181; otherwise the port
		// stays 8181 and nothing answers on httpPort.
		write("conf/config.properties", conf.replace("org.osgi.service.http.port=8181", "org.osgi.service.http.port=" + httpPort));
		write("load/org.evdevia.gwt.login.http.cfg", goodLoginCfg());
		// Initial log levels: root WARN, short format, and DEBUG for ForeignForm, as
		// servesAndFollowsTheLogLevels expects.
		write("load/org.evdevia.gwt.tinylog.cfg", "tinylog.rootLogger=WARN\ntinylog.outputFormat=SHORT\ntinylog.logger.ForeignForm=DEBUG\n");
		// The trust store options let the runtime accept the controller's certificate, and stdin
		// comes from /dev/null, so the process reads end of input rather than the test's own
		// stdin.
		felix = new ProcessBuilder(JAVA + "java", "-Djavax.net.ssl.trustStore=trust.p12", "-Djavax.net.ssl.trustStorePassword=changeit",
				"-jar", "bin/felix.jar").directory(cwd).redirectErrorStream(true)
				.redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
				.redirectOutput(new File(cwd, "felix.log")).start();
		base = "http://localhost:" + httpPort;
		// Startup counts as done only once the log level servlet lists the ForeignForm entry and a
		// real login answers status 200.
		eventually(() -> get("/gwt-tinylog").contains("ForeignForm") && login(new Client(), "alice", "wonderland").contains("value=\"200\""));
	}

	@AfterClass
	public static void stop() throws Exception {
		// destroy only signals the processes; it does not wait for them to exit.
		if (felix != null)
			felix.destroy();
		if (controller != null)
			controller.destroy();
	}

	/**
	 * Polls condition every 250 ms for up to 60 seconds, treating exceptions and failed assertions
	 * as not yet met; on timeout the last such failure becomes the cause of the AssertionError.
	 */
	private static void eventually(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		Throwable last = null;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.call())
					return;
			} catch (Exception | AssertionError e) {
				last = e;
			}
			Thread.sleep(250);
		}
		throw new AssertionError("condition not met in time", last);
	}

	/**
	 * Fails unless the HTTP status is 200, then reads the whole body as UTF-8; login outcomes such
	 * as 403 and 406 come in the page's status field while the HTTP status is still 200.
	 */
	private static String read(HttpURLConnection conn) throws IOException {
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String get(String path) throws IOException {
		return read((HttpURLConnection) new URL(base + path).openConnection());
	}

	/** A browser session: keeps the session cookie. */
	private static class Client {
		/**
		 * Holds only the name=value part of a Set-Cookie header, and stays null until the server
		 * sends one.
		 */
		private String cookie;

		/**
		 * setDoOutput turns the request into a POST with the form as body, and a new Set-Cookie
		 * replaces the held cookie, so a changed session id is followed.
		 */
		String post(String form) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(base + "/gwt-http-login-service/login").openConnection();
			if (cookie != null)
				conn.setRequestProperty("Cookie", cookie);
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null)
				cookie = setCookie.split(";", 2)[0];
			return read(conn);
		}
	}

	/**
	 * Parameters are sent without URL encoding, so user and password must not contain &, = or %.
	 */
	private static String login(Client client, String user, String password) throws IOException {
		return client.post("user=" + user + "&password=" + password);
	}

	/**
	 * Extracts the numeric value of the page's hidden status field and fails if there is none.
	 */
	private static String status(String page) {
		Matcher m = Pattern.compile("name=\"status\" value=\"(\\d+)\"").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	@Test
	public void servesTheLoginForm() throws IOException {
		String page = get("/gwt-http-login-service/login");
		// An unauthenticated GET shows the form with status 401.
		assertEquals("401", status(page));
		assertTrue(page, page.contains("lang=\"en\""));
		assertTrue(page, page.contains("name=\"user\"") && page.contains("type=\"password\" name=\"password\""));
		assertTrue(page, page.contains("title=\"User name, or domain/user; the default domain is corp.\""));
		assertTrue(page, page.contains("href=\"http-login.css\""));
		page = get("/gwt-http-login-service/login?locale=de&css=/my.css");
		// locale and css are echoed into the form action, URL-encoded and with & escaped as &amp;
		// for HTML, and a css path on the same server is linked as given.
		assertTrue(page, page.contains("action=\"/gwt-http-login-service/login?locale=de&amp;css=%2Fmy.css\""));
		assertTrue(page, page.contains("href=\"/my.css\""));
		// A css value pointing to another origin is ignored: the default stylesheet is linked and
		// the action carries no query.
		page = get("/gwt-http-login-service/login?css=https://localhost:1/my.css");
		assertTrue(page, page.contains("href=\"http-login.css\"") && page.contains("action=\"/gwt-http-login-service/login\""));
		assertTrue(get("/gwt-http-login-service/http-login.css").contains(".http-LoginForm"));
	}

	@Test
	public void logsInAndOutThroughTheController() throws IOException {
		Client client = new Client();
		// A failed login already opens a session, and a successful login must replace its cookie
		// with a new session id.
		assertEquals("403", status(login(client, "alice", "wrong")));
		String anonymousSession = client.cookie;
		String page = login(client, "alice", "wonderland");
		assertEquals("200", status(page));
		assertNotEquals(anonymousSession, client.cookie);
		assertTrue(page, page.contains("name=\"principal\" value=\"corp/alice\""));
		assertTrue(page, page.contains("name=\"logout\" value=\"true\"") && page.contains("value=\"Log out\""));
		// Posting logout=true ends the login and shows the form again with 401.
		page = client.post("logout=true");
		assertEquals("401", status(page));
		assertTrue(page, page.contains("name=\"password\""));
		// A domain/user name selects the other domain instead of the default corp.
		page = login(client, "other/bob", "builder");
		assertTrue(page, page.contains("name=\"principal\" value=\"other/bob\""));
	}

	@Test
	public void refusesBadLoginsAndCountsRetriesInTheSession() throws IOException {
		Client client = new Client();
		assertEquals("403", status(login(client, "bob", "wrong")));
		// Empty credentials and an unknown domain are refused with 403 like a wrong password.
		assertEquals("403", status(login(client, "", "")));
		assertEquals("403", status(login(client, "nowhere/bob", "builder")));
		String page = login(client, "bob", "wrong");
		// The fourth failed attempt in this session goes past maxRetries 3 and answers 406; after
		// that even the right password is refused in this session.
		assertEquals("406", status(page));
		assertTrue(page, page.contains("more than 3 retries"));
		assertEquals("406", status(login(client, "bob", "builder")));
		// a new session goes on counting bob's failures
		assertEquals("403", status(login(new Client(), "bob", "wrong")));
		// Fresh sessions still count earlier failures of the same user: after two more wrong
		// passwords even the right one answers 406, while another user logs in normally.
		assertEquals("403", status(login(new Client(), "bob", "wrong")));
		assertEquals("406", status(login(new Client(), "bob", "builder")));
		assertEquals("200", status(login(new Client(), "alice", "wonderland")));
	}

	@Test
	public void followsTheLoginConfiguration() throws Exception {
		try {
			// a domain with no bind credentials, and a wrong bind password: the controller refuses
			assertEquals("403", status(login(new Client(), "broken/alice", "wonderland")));
			// (with room for alice's failures while the configuration changes)
			write("load/org.evdevia.gwt.login.http.cfg", loginCfg("https://localhost:" + controllerPort + "/login", "wrong", 1000));
			// The rewritten file is applied in the background, so the test polls until a correct
			// user login turns into 403.
			eventually(() -> "403".equals(status(login(new Client(), "alice", "wonderland"))));
			write("load/org.evdevia.gwt.login.http.cfg", loginCfg("https://localhost:" + controllerPort + "/login", "bindsecret", 1000));
			eventually(() -> "200".equals(status(login(new Client(), "alice", "wonderland"))));
			// http is refused by ConfigurationService, and the configuration in force stays
			write("load/org.evdevia.gwt.login.http.cfg", loginCfg("http://localhost:" + controllerPort + "/login", "bindsecret", 3));
			// A refused file changes no response, so the test waits for its message in felix.log
			// instead.
			eventually(() -> new String(Files.readAllBytes(dir.resolve("felix.log")), StandardCharsets.UTF_8).contains("Only https is supported"));
			assertEquals("200", status(login(new Client(), "alice", "wonderland")));
			write("load/org.evdevia.gwt.login.http.cfg", loginCfg("https://localhost:" + controllerPort + "/login", "bindsecret", 0));
			// With maxRetries 0 the first failed login already answers 406; System.nanoTime gives
			// a never-seen user name, so no earlier count interferes.
			eventually(() -> "406".equals(status(login(new Client(), "nobody" + System.nanoTime(), "x"))));
		} finally {
			// Restores the standard file even when an assertion failed, then waits until a first
			// failure answers 403 again, which shows that the retry limit of 3 is back.
			write("load/org.evdevia.gwt.login.http.cfg", goodLoginCfg());
			eventually(() -> "403".equals(status(login(new Client(), "nobody" + System.nanoTime(), "x"))));
		}
	}

	@Test
	public void servesAndFollowsTheLogLevels() throws Exception {
		// Matches the tinylog file written in start.
		assertEquals("[ { \"level\":\"WARN\" ,\n    \"outputFormat\":\"SHORT\" },\n  { \"context\":\"ForeignForm\", \"level\":\"DEBUG\"}\n]\n",
				get("/gwt-tinylog"));
		write("load/org.evdevia.gwt.tinylog.cfg", "tinylog.rootLogger=DEBUG\n");
		// Without an outputFormat key the format falls back to DEFAULT, and no per-logger entry is
		// left.
		eventually(() -> get("/gwt-tinylog").equals("[ { \"level\":\"DEBUG\" ,\n    \"outputFormat\":\"DEFAULT\" }\n]\n"));
	}
}
