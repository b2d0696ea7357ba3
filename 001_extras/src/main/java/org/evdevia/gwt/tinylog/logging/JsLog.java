package org.evdevia.gwt.tinylog.logging;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

/**
 * A named logger writing to the browser console. Its level is set by
 * {@link LogEngine} from the levels the server delivers.
 */
public class JsLog {
	static final int ERROR = 0;
	static final int WARN = 1;
	static final int INFO = 2;
	static final int DEBUG = 3;

	static final String[] LEVEL_NAMES = { "ERROR", "WARN", "INFO", "DEBUG" };

	private final String name;
	private int level = INFO;

	JsLog(String name) {
		this.name = name;
	}

	void setLevel(int level) {
		this.level = level;
	}

	public boolean isDebugEnabled() {
		return level >= DEBUG;
	}

	public void debug(String message) {
		log(DEBUG, message, null);
	}

	public void warn(String message) {
		log(WARN, message, null);
	}

	public void error(String message) {
		log(ERROR, message, null);
	}

	public void error(String message, Throwable t) {
		log(ERROR, message, t);
	}

	private void log(int msgLevel, String message, Throwable t) {
		if (msgLevel > level)
			return;
		String line = LEVEL_NAMES[msgLevel] + " [" + name + "] " + message;
		if (t != null)
			line += ": " + t;
		if (!LogEngine.isShortFormat())
			line = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + line;
		writeConsole(msgLevel, line);
	}

	private static native void writeConsole(int msgLevel, String line) /*-{
		var c = $wnd.console;
		if (!c)
			return;
		if (msgLevel == 0 && c.error)
			c.error(line);
		else if (msgLevel == 1 && c.warn)
			c.warn(line);
		else
			c.log(line);
	}-*/;
}
