package com.norronia.core.model;

import org.apache.commons.lang.enums.Enum;

/**
 * Represents available line style.
 *
 */
public class LineStyle extends Enum {

    /** Line show as a dashed line. */
    public static final LineStyle DASH = new LineStyle("DASH");

    /** Line show as a dashed-dot line. */
    public static final LineStyle DASH_DOT = new LineStyle("DASH_DOT");

    /** Line show as a dashed-dot-dot line. */
    public static final LineStyle DASH_DOT_DOT = new LineStyle("DASH_DOT_DOT");

    /** Line show as a dotted line. */
    public static final LineStyle DOT = new LineStyle("DOT");

    /** Line show as a single solid line. */
    public static final LineStyle SOLID = new LineStyle("SOLID");

    /** Serial Version UID. */
    private static final long serialVersionUID = 1l;

    /**
     * Creates a new line style object.
     *
     * @param name the internal name of this style.
     */
    private LineStyle(String name) {
        // The constructor is private, so these five constants are the only styles. commons-lang
        // Enum resolves deserialized instances by class and name, so names must stay unique and
        // unchanged.
        super(name);
    }
}
