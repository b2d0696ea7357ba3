/*
 * Stand-in for the domain controller, the outside sign-in server that
 * 002_http's HttpHttpLoginService asks over HTTPS. Not part of the product.
 *
 * Serves HTTPS on localhost with the JDK's HTTP server. Each POST carries a
 * UTF-8 form "user=...&passwd=...". The users file is a properties file:
 * "bind.NAME=PASSWORD" lines are bind accounts, all other lines "NAME=PASSWORD"
 * are users. When bind accounts exist, a request must carry one of them as
 * "Authorization: Basic". Answers 200 for a valid login, 403 otherwise.
 *
 * Start: java stubs/DomainController.java PORT KEYSTORE.p12 STOREPASS USERS.properties
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DomainController {

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[0]);
		char[] storepass = args[2].toCharArray();
		Properties users = new Properties();
		try (InputStream in = new FileInputStream(args[3])) {
			users.load(in);
		}

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			keyStore.load(in, storepass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, storepass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", exchange -> answer(exchange, check(exchange, users) ? 200 : 403));
		server.start();
		System.out.println("Domain controller stand-in listening on https://localhost:" + port + "/");
	}

	private static boolean check(HttpExchange exchange, Properties users) throws java.io.IOException {
		if (!"POST".equals(exchange.getRequestMethod()))
			return false;
		boolean needsBind = users.stringPropertyNames().stream().anyMatch(k -> k.startsWith("bind."));
		if (needsBind) {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (auth == null || !auth.startsWith("Basic "))
				return false;
			String[] bind = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2);
			if (bind.length != 2 || !bind[1].equals(users.getProperty("bind." + bind[0])))
				return false;
		}
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		String user = form.get("user");
		String password = form.get("passwd");
		return user != null && !user.startsWith("bind.") && password != null && password.equals(users.getProperty(user));
	}

	private static void answer(HttpExchange exchange, int status) throws java.io.IOException {
		byte[] body = (status == 200 ? "OK" : "Forbidden").getBytes(StandardCharsets.UTF_8);
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
