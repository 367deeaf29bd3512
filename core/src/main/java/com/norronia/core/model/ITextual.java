package com.norronia.core.model;

/**
 * Defined an object that manage a text.
 *
 */
public interface ITextual {

    /** "text" property. */
    public static final String PROP_TEXT = "text";

    /**
     * Get the text.
     *
     * @return the text
     */
    public String getText();

    /**
     * Modify the text.
     *
     * @param text the new text
     */
    public void setText(String text);
}
