package com.norronia.core.model;

import java.io.Serializable;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * Represents an object having a label and value. Each instance is unmodifiable.
 *
 */
public class Option implements Serializable {

    /** Serial Version UID. */
    private static final long serialVersionUID = 1l;

    /** Label of the option (human readable). */
    private String label;

    /** Value of this option (identifier). */
    private String value;

    /**
     * Creates a new option object.
     *
     * @param label specified label of this option, can be <code>null</code>
     * @param value value of this option, cannot be blank
     */
    public Option(String label, String value) {
        super();
        // The value cannot be null, empty or whitespace only. The label may be null.
        Assert.isLegal(StringUtils.isNotBlank(value), "The argument \"value\" cannot be blank");
        this.label = label;
        this.value = value;
    }

    /**
     * Two options are equal if and only if they have the same labels and the same values.
     *
     * @param obj object to test equality with
     * @return <code>true</code> if the specified object is equals to this option according their
     *         labels and values.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Option) {
            Option other = (Option) obj;
            // The label is compared null-safely. The value can use equals() directly because the
            // constructor guarantees it is not null.
            if (StringUtils.equals(this.label, other.label)
                && this.value.equals(other.value)) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Get the label of the option.
     *
     * @return the label or <code>null</code> if no label is specified
     */
    public final String getLabel() {
        return this.label;
    }

    /**
     * Get the value.
     *
     * @return the value
     */
    public final String getValue() {
        return this.value;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Built from the same two fields as equals(), so equal options have equal hash codes.
        return new HashCodeBuilder().append(this.label).append(this.value).toHashCode();
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        // Doubled single quotes are MessageFormat's escape for a literal quote. Option("Yes", "y")
        // prints Option (label='Yes', value='y'). A null label prints as null.
        return MessageFormat.format("Option (label=''{0}'', value=''{1}'')", //$NON-NLS-1$
            new String[] { this.label, this.value, });
    }
}
