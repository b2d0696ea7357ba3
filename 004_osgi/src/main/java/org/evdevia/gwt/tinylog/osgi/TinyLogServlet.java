/*
 * Serves the current log-level settings as a small JSON array on HTTP GET. The settings are a root
 * level, an output format and a map from facility name to level. They come from servlet init
 * parameters in init, and are later replaced as a whole by OSGi Configuration Admin through
 * updated, so whichever of the two runs last wins. updated and doGet share the three fields under
 * the lock on this, so a response always shows one consistent configuration.
 */
package org.evdevia.gwt.tinylog.osgi;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.evdevia.util.http.ResponseHelper;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TinyLogServlet extends HttpServlet implements ManagedService {
    private static final long serialVersionUID = 3607624848219081498L;

    private static final Logger log = LoggerFactory.getLogger(TinyLogServlet.class);

    /**
     * Admits only letters, digits, underscore and dot; because of the star, the empty name also
     * matches.
     */
    private static final Pattern validFacilityPattern = Pattern.compile("[A-Za-z0-9_.]*");

    /**
     * Stays null until init sees a logLevel parameter or updated runs; doGet then omits all custom
     * entries.
     */
    private Map<String, LogLevel> logLevels;

    private LogLevel rootLogLevel = LogLevel.INFO;
    /**
     * The log output format shall be configurable.
     */
    private OutputFormat outputFormat = OutputFormat.DEFAULT;

    @Override
    public String getServletInfo() {
        return TinyLogServlet.class.getSimpleName();
    }

    @Override
    public void init() throws ServletException {
        final ServletConfig config = getServletConfig();
        String level_s = config.getInitParameter("rootLogLevel");
        String outputFormat_s = config.getInitParameter("outputFormat");
        if (level_s != null) {
            try {
                setRootLogLevel(LogLevel.valueOf(level_s));
            } catch (IllegalArgumentException iae) {
                log.warn("Value [{}] for init parameter [rootLogLevel] is invalid, using default root level [INFO].", level_s);
            }
        }
        if (outputFormat_s != null) {
            try {
                setOutputFormat(OutputFormat.valueOf(outputFormat_s));
            } catch (IllegalArgumentException iae) {
                log.warn("Value [{}] for init parameter [outputFormat] is invalid, using default outputFormat [DEFAULT].", outputFormat_s);
            }
        }
        // Parsing example: "com.foo=DEBUG,bar=WARN,baz" yields {com.foo=DEBUG, bar=WARN}, and
        // "baz" is warned about and skipped for lacking '='. Level names must match the enum
        // exactly, so "debug" is rejected.
        level_s = config.getInitParameter("logLevel");
        if (level_s != null) {
            final Map<String, LogLevel> nlogLevels = new HashMap<String, LogLevel>();
            final String[] levels_s = level_s.split(",");
            for (String stanza : levels_s) {
                // The limit of 2 keeps any further '=' in the level part, so "a=b=c" gives level
                // "b=c", which valueOf rejects.
                final String[] facilityAndLevel = stanza.split("=", 2);
                if (facilityAndLevel.length != 2) {
                    log.warn("Invalid log level stanza [{}] in logLevel init parameter.", stanza);
                } else if (validFacilityPattern.matcher(facilityAndLevel[0]).matches()) {
                    try {
                        nlogLevels.put(facilityAndLevel[0], LogLevel.valueOf(facilityAndLevel[1]));
                    } catch (IllegalArgumentException iae) {
                        log.warn("Value [{}] for log facility [{}] in logLevel init parameter is invalid, this entry will be ignored.", facilityAndLevel[1], facilityAndLevel[0]);
                    }
                } else {
                    log.warn("log facility [{}] in logLevel init parameter contains characters not contained in [A-Za-z0-9_-.], this entry will be ignored.", facilityAndLevel[0]);
                }
            }
            // The map is built completely before it is published, so readers never see it half
            // filled.
            setLogLevels(nlogLevels);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updated(Dictionary properties) throws ConfigurationException {
        // Every call starts from the defaults, so a configuration that omits tinylog.rootLogger
        // resets the root to INFO even if init set another level. Null properties leave an empty
        // map, INFO and DEFAULT.
        final Map<String, LogLevel> nlogLevels = new HashMap<String, LogLevel>();
        LogLevel nrootLogLevel = LogLevel.INFO;
        OutputFormat nOutputFormat = OutputFormat.DEFAULT;
        if (properties == null) {
            log.info("No properties set, using default log level INFO.");
        } else {
            for (Enumeration<String> keys = properties.keys(); keys.hasMoreElements(); ) {
                final String key = keys.nextElement();
                // Values are cast to String, so a property of another type throws
                // ClassCastException out of updated.
                final String value = (String) properties.get(key);
                if ("tinylog.rootLogger".equals(key)) {
                    try {
                        nrootLogLevel = LogLevel.valueOf(value);
                    } catch (IllegalArgumentException iae) {
                        log.warn("Value [{}] for property [tinylog.rootLogger] is invalid, using default root level [INFO].", value);
                    }
                } else if ("tinylog.outputFormat".equals(key)) {
                    try {
                        nOutputFormat = OutputFormat.valueOf(value);
                    } catch (IllegalArgumentException iae) {
                        log.warn("Value [{}] for property [tinylog.outputFormat] is invalid, using default outputFormat [DEFAULT].", value);
                    }
                } else if (key.startsWith("tinylog.logger.")) {
                    try {
                        // Example: key "tinylog.logger.com.foo" gives facility "com.foo", while
                        // the key "tinylog.logger." alone gives the empty facility, which the
                        // pattern accepts.
                        final String facility = key.substring("tinylog.logger.".length());
                        if (validFacilityPattern.matcher(facility).matches()) {
                            nlogLevels.put(facility, LogLevel.valueOf(value));
                        } else {
                            log.warn("Property [{}] contains characters not contained in [A-Za-z0-9_-.], this entry will be ignored.", key);
                        }
                    } catch (IllegalArgumentException iae) {
                        // The entry is simply left out of the map, so that facility has no custom
                        // level.
                        log.warn("Value [{}] for property [{}] is invalid, using default level INFO.", value, key);
                    }
                }
            }
            log.info("New root log level is [{}].", nrootLogLevel);
            log.info("New custom log levels are [{}].", nlogLevels);
        }
        // All three fields are swapped in one locked step, so doGet never pairs a new root level
        // with an old map.
        synchronized (this) {
            logLevels = nlogLevels;
            rootLogLevel = nrootLogLevel;
            outputFormat = nOutputFormat;
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        final Map<String, LogLevel> clogLevels;
        final LogLevel crootLogLevel;
        final OutputFormat cOutputFormat;
        // Takes a snapshot under the same lock as updated, then writes the response outside the
        // lock so slow clients do not block reconfiguration.
        synchronized (this) {
            clogLevels = logLevels;
            crootLogLevel = rootLogLevel;
            cOutputFormat = outputFormat;
        }

        if (log.isDebugEnabled()) {
            log.debug("Delivering root log level [{}].", crootLogLevel);
            log.debug("Delivering outputFormat [{}]", cOutputFormat);
            log.debug("Delivering custom log levels are [{}].", clogLevels);
        }
        // Example: root WARN, format SHORT and {com.foo=DEBUG} produce the root object followed by
        // one entry object, {"context":"com.foo", "level":"DEBUG"}. Keys are written without
        // escaping, and names admitted by validFacilityPattern need none.
        resp.setContentType("application/json");
        ResponseHelper.setNoCacheHeaders(resp);
        final ServletOutputStream os = resp.getOutputStream();
        final Writer writer = new OutputStreamWriter(os, "UTF-8");
        writer.append("[ { \"level\":\"");
        writer.append(crootLogLevel.toString());
        writer.append("\" ,\n");
        writer.append("    \"outputFormat\":\"");
        writer.append(cOutputFormat.toString());
        writer.append("\" }");
        if (clogLevels != null) {
            // HashMap iteration order, so custom entries come out in no fixed order.
            for (Map.Entry<String, LogLevel> e : clogLevels.entrySet()) {
                writer.append(",\n  { \"context\":\"");
                writer.append(e.getKey());
                writer.append("\", \"level\":\"");
                writer.append(e.getValue().toString());
                writer.append("\"}");
            }
        }
        writer.append("\n]\n");
        // Without the flush, text can remain in the writer's buffer and never reach the stream;
        // the stream is not closed here and stays with the container.
        writer.flush();
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public synchronized Map<String, LogLevel> getLogLevels() {
        return logLevels;
    }

    public synchronized void setLogLevels(Map<String, LogLevel> logLevels) {
        this.logLevels = logLevels;
    }

    public synchronized LogLevel getRootLogLevel() {
        return rootLogLevel;
    }

    public synchronized void setRootLogLevel(LogLevel rootLogLevel) {
        this.rootLogLevel = rootLogLevel;
    }

    public synchronized void setOutputFormat(OutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }
}
