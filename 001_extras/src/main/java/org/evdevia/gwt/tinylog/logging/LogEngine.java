/*
 * Keeps one JsLog per name in a static map, and the first getLog call sends one GET to the config
 * URL, whose 200 answer goes to configure. configure rebuilds the context map and root level from
 * a JSON array and pushes the new level to every logger already created. Loggers created later
 * take their level from the same maps through levelOf. An entry with a string context sets that
 * context's level, and any other entry sets the root level and the short-format flag, so a later
 * root entry overrides an earlier one.
 */
package org.evdevia.gwt.tinylog.logging;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the {@link JsLog} loggers and sets their levels from the
 * servlet at {@link #CONFIG_URL}: the root level and output format, and the
 * levels of single contexts (logger names). Until the server answers, or if
 * it cannot, the root level is INFO.
 */
public class LogEngine {
	public static final String CONFIG_URL = "/gwt-tinylog";

	private static final Map<String, JsLog> logs = new HashMap<String, JsLog>();
	private static final Map<String, Integer> contextLevels = new HashMap<String, Integer>();
	private static int rootLevel = JsLog.INFO;
	private static boolean shortFormat;
	/**
	 * Set before the request is sent, so later getLog calls never send a second request, even if
	 * the first failed.
	 */
	private static boolean requested;

	private LogEngine() {
	}

	public static JsLog getLog(String name) {
		JsLog log = logs.get(name);
		if (log == null) {
			log = new JsLog(name);
			log.setLevel(levelOf(name));
			logs.put(name, log);
		}
		if (!requested) {
			requested = true;
			requestLevels();
		}
		return log;
	}

	static boolean isShortFormat() {
		return shortFormat;
	}

	private static int levelOf(String name) {
		Integer level = contextLevels.get(name);
		return level == null ? rootLevel : level;
	}

	private static int parseLevel(JSONValue value) {
		String level = value == null || value.isString() == null ? null : value.isString().stringValue();
		// A name maps to its array index, e.g. "WARN" to 1; a missing, non-string or unknown level
		// gives INFO, which is 2.
		int i = Arrays.asList(JsLog.LEVEL_NAMES).indexOf(level);
		return i < 0 ? JsLog.INFO : i;
	}

	/**
	 * Apply the levels in the JSON that the servlet delivers.
	 */
	public static void configure(String json) {
		JSONArray entries = JSONParser.parseStrict(json).isArray();
		// Clearing first makes contexts absent from the new JSON fall back to the root level, and
		// the root returns to INFO unless an entry sets it.
		contextLevels.clear();
		rootLevel = JsLog.INFO;
		for (int i = 0; i < entries.size(); i++) {
			JSONObject entry = entries.get(i).isObject();
			JSONValue context = entry.get("context");
			if (context != null && context.isString() != null) {
				contextLevels.put(context.isString().stringValue(), parseLevel(entry.get("level")));
			} else {
				rootLevel = parseLevel(entry.get("level"));
				JSONValue format = entry.get("outputFormat");
				shortFormat = format != null && format.isString() != null && "SHORT".equals(format.isString().stringValue());
			}
		}
		// Loggers handed out before the answer arrived get their levels here.
		for (Map.Entry<String, JsLog> e : logs.entrySet())
			e.getValue().setLevel(levelOf(e.getKey()));
	}

	private static void requestLevels() {
		RequestBuilder rb = new RequestBuilder(RequestBuilder.GET, CONFIG_URL);
		try {
			rb.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {
					// Other statuses, like transport errors, leave the current levels unchanged.
					if (response.getStatusCode() == 200)
						configure(response.getText());
				}

				@Override
				public void onError(Request request, Throwable exception) {
				}
			});
		} catch (RequestException e) {
			// keep the root level INFO
		}
	}
}
