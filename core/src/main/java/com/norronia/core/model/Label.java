package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.util.FieldUtils;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Represents a label in a form.
 *
 */
public final class Label extends FlowBlock implements IAccessible {

    /** "field" property. */
    public static final String PROP_FIELD = "field";

    /** Serial version UID. */
    private static final long serialVersionUID = 1l;

    /** Label access key. */
    private String accessKey;

    /**
     * The form field linked to this label, only kept to read older serialized forms; it is
     * converted to {@link #fieldId} in {@link #readResolve()}.
     */
    private IField field;

    /**
     * The identifier of the form field link to this form.
     *
     * @see #setField(IField)
     */
    private String fieldId;

    /**
     * @see com.norronia.core.model.FlowBlock#clone()
     */
    public Object clone() {
        Label result = (Label) super.clone();
        result.setAccessKey(getAccessKey());
        // Assigned directly, not through setField(). setField() would look the field up with
        // getForm() and fire an event; this copies the link as a bare identifier.
        result.fieldId = fieldId;
        return result;
    }

    /**
     * @see com.norronia.core.model.AbstractBlock#computeSize(com.norronia.core.model.IFontMetrics)
     */
    public Dimension computeSize(IFontMetrics metrics) {
        return super.computeSize(metrics, 60.0f, 1);
    }

    /**
     * @see com.norronia.core.model.IAccessible#getAccessKey()
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Get the field attached to this label.
     *
     * @return the field or <code>null</code> if there is no field linked to this label
     * @see #setField(IField)
     */
    public IField getField() {
        // A null identifier means no field is linked, so no lookup is made.
        if (fieldId == null) {
            return null;
        }
        // Retrieve the field attached to this label
        return FieldUtils.findFieldById(getForm(), fieldId);
    }

    /**
     * @see com.norronia.core.model.IAccessible#setAccessKey(java.lang.String)
     */
    public void setAccessKey(String accessKey) {
        if (StringUtils.equals(accessKey, this.accessKey)) {
            return;
        }
        String oldValue = this.accessKey;
        this.accessKey = accessKey;
        getPropertyChangeSupport().firePropertyChange("accessKey", oldValue, this.accessKey);
    }

    /**
     * Set the field linked to this label.
     *
     * @param field the field to linked to this label or <code>null</code> to unlink the current
     *        field
     * @see #getField()
     */
    public void setField(IField field) {
        // The old value is resolved from the stored identifier through the form. It is not a
        // stored reference.
        IField oldValue = getField();
        if (ObjectUtils.equals(oldValue, field)) {
            return;
        }
        if (field != null) {
            // Only the identifier is kept. The label then refers to whatever field with that id
            // the form holds. A field whose id is still null leaves the label unlinked.
            this.fieldId = field.getId();
        } else {
            this.fieldId = null;
        }
        getPropertyChangeSupport().firePropertyChange(PROP_FIELD, oldValue, field);
    }

    /**
     * @see com.norronia.core.model.FlowBlock#readResolve()
     */
    protected Object readResolve() {
        // Older serialized labels hold a field reference. It is turned into its identifier and
        // cleared, so after reading only fieldId is used, before the superclass resolves the
        // object.
        if (field != null) {
            fieldId = field.getId();
            field = null;
        }
        return super.readResolve();
    }
}
