package com.norronia.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * A static list of predefined options.
 *
 */
public class ListOptions implements IOptionSource {

    /** Serial version UID. */
    private static final long serialVersionUID = 1l;

    /** List of possible options. */
    private List options;

    /**
     * Creates a new list options object. The list of options will be empty.
     */
    public ListOptions() {
        // The empty list is copied by the other constructor, so the new object starts with its own
        // empty list.
        this(Collections.EMPTY_LIST);
    }

    /**
     * Creates a new list options object.
     *
     * @param options the possible options for this fields
     */
    public ListOptions(final List options) {
        super();
        // Null is rejected. The list is copied, so later changes to the caller's list do not
        // affect these options.
        Assert.isLegal(options != null, "The argument \"options\" cannot be null");
        // Initialize or copy the options.
        this.options = new ArrayList(options);
    }

    /**
     * Equality comparison.
     *
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof IOptionSource) {
            IOptionSource other = (IOptionSource) obj;
            // Equal to any IOptionSource with an equal option list, in the same order, as
            // List.equals compares.
            return this.options.equals(other.getOptions());
        } else {
            return false;
        }
    }

    /**
     * @see com.norronia.core.model.IOptionSource#getOptions()
     */
    public List getOptions() {
        // Callers get a read-only view and cannot change the options.
        return Collections.unmodifiableList(this.options);
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Derived from the same list equals() compares.
        return new HashCodeBuilder().append(this.options).toHashCode();
    }

    /**
     * @see com.norronia.core.model.IOptionSource#isDynamic()
     */
    public boolean isDynamic() {
        // These options never change after construction.
        return false;
    }
}
