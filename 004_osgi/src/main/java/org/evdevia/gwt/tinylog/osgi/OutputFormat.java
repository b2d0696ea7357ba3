package org.evdevia.gwt.tinylog.osgi;

/**
 * Configurable output format
 *
 */
public enum OutputFormat {
    /**
     * Configured text must match a constant name exactly, case included.
     */
    SHORT, DEFAULT
}
