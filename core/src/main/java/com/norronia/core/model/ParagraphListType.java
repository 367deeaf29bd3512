package com.norronia.core.model;

import org.apache.commons.lang.enums.Enum;

/**
 * Represents the list type of a paragraph.
 *
 */
public class ParagraphListType extends Enum {

    /** No list. */
    public static final ParagraphListType NONE = new ParagraphListType("NONE");

    /** Ordered list (numbering). */
    public static final ParagraphListType ORDERED = new ParagraphListType("ORDERED");

    /** Unordered list (bullets). */
    public static final ParagraphListType UNORDERED = new ParagraphListType("UNORDERED");

    /** Serial Version UID. */
    private static final long serialVersionUID = 1l;

    /**
     * Creates a new paragraph list type object.
     *
     * @param name the internal name of this list type.
     */
    private ParagraphListType(String name) {
        // The constructor is private, so NONE, ORDERED and UNORDERED are the only list types.
        // Their names must stay unique for commons-lang Enum resolution.
        super(name);
    }
}
