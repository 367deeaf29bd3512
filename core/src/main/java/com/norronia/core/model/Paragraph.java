package com.norronia.core.model;

import org.eclipse.core.runtime.Assert;

/**
 * Represents a paragraph contained in a field container.
 *
 */
public final class Paragraph extends CompoundFlow {

    /** "listType" property. */
    public static final String PROP_LIST_TYPE = "listType";

    /** Serial version UID. */
    private static final long serialVersionUID = 1l;

    /**
     * Type of list of this paragraph.
     *
     * @see #getListType()
     * @see #setListType(ParagraphListType)
     */
    private ParagraphListType listType = ParagraphListType.NONE;

    /**
     * @see CompoundFlow#CompoundFlow()
     */
    public Paragraph() {
        super();
    }

    /**
     * Copy constructor.
     *
     * @param paragraph the paragraph to copy properties from
     */
    public Paragraph(final Paragraph paragraph) {
        // The list type is assigned directly, so copying fires no property change.
        super(paragraph);
        // Simple properties
        this.listType = paragraph.listType;
    }

    /**
     * @see com.norronia.core.model.CompoundFlow#clone()
     */
    public Object clone() {
        Paragraph result = (Paragraph) super.clone();
        // Fires on the clone only when the type differs from the clone's current one.
        result.setListType(getListType());
        return result;
    }

    /**
     * Get this paragraph list type.
     *
     * @return the paragraph list type
     * @see ParagraphListType
     */
    public ParagraphListType getListType() {
        return this.listType;
    }

    /**
     * Get the next paragraph or <code>null</code>.
     *
     * @return the next paragraph or <code>null</code> if there is no paragraph after this one.
     */
    public Paragraph getNextParagraph() {
        // Casts the neighbouring flow. A null result stays null, but a neighbour of another flow
        // type throws ClassCastException.
        return (Paragraph) getNextFlow();
    }

    /**
     * Get the previous paragraph or <code>null</code>.
     *
     * @return the previous paragraph or <code>null</code> if there is no paragraph before this one.
     */
    public Paragraph getPreviousParagraph() {
        return (Paragraph) getPreviousFlow();
    }

    /**
     * @see com.norronia.core.model.AbstractFlow#isInline()
     */
    public boolean isInline() {
        // Paragraphs are block-level flows, never inline.
        return false;
    }

    /**
     * Modify this paragraph list type.
     *
     * @param listType the new list type
     * @see #getListType()
     * @see ParagraphListType
     */
    public void setListType(final ParagraphListType listType) {
        // Null is rejected; ParagraphListType.NONE is used for "no list". Identity comparison is
        // enough because each type is a single constant instance.
        Assert.isLegal(listType != null, "The argument \"listType\" cannot be null");
        if (listType == this.listType) {
            return;
        }
        ParagraphListType oldValue = this.listType;
        this.listType = listType;
        getPropertyChangeSupport().firePropertyChange(PROP_LIST_TYPE, oldValue, this.listType);
    }
}
