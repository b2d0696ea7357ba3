/*
 * Log severities, each with a rank from DEBUG 3 down to ERROR 0.
 */
package org.evdevia.gwt.tinylog.osgi;

public enum LogLevel {
    DEBUG(3), INFO(2), WARN(1), ERROR(0);

    private int level;

    LogLevel(int l) {
        this.level = l;
    }

    public int getLevel() {
        return this.level;
    }
}
