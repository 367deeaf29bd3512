package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Represents a list of options in a form.
 *
 */
public final class ListBox extends AbstractOptionField {

    /** "multiple" property. */
    public static final String PROP_MULTIPLE = "multiple";

    /** "selection" property. */
    public static final String PROP_SELECTION = "selection";

    /** Serial version UID. */
    private static final long serialVersionUID = 1l;

    /** Whether multiple selection is allowed or not. */
    private boolean multiple;

    /**
     * List of selected options.
     *
     * @see #getSelection()
     * @see #setSelection(Set)
     */
    private Set selection;

    /**
     * Creates a new list box object.
     */
    public ListBox() {
        super();
    }

    /**
     * Creates a new list box object.
     *
     * @param options the possible options for this box list
     */
    public ListBox(final List options) {
        super(options);
    }

    /**
     * Creates a new list box object.
     *
     * @param name name of this box list
     */
    public ListBox(final String name) {
        super(name);
    }

    /**
     * Creates a new list box object.
     *
     * @param name name of this box list
     * @param required whether this field is required or not
     */
    public ListBox(final String name, final boolean required) {
        super(name, required);
    }

    /**
     * Creates a new list box object.
     *
     * @param name name of this box list
     * @param required whether this field is required or not
     * @param options list of options for this box list
     */
    public ListBox(final String name, final boolean required, final List options) {
        super(name, required, options);
    }

    /**
     * Creates a new list box object.
     *
     * @param name name of this box list
     * @param options list of options for this box list
     */
    public ListBox(final String name, final List options) {
        super(name, options);
    }

    /**
     * @see com.norronia.core.model.AbstractOptionField#clone()
     */
    public Object clone() {
        ListBox result = (ListBox) super.clone();
        result.setMultiple(isMultiple());
        // setSelection() checks the selection against getOptions(), so it has to run after
        // super.clone().
        result.setSelection(getSelection());
        return result;
    }

    /**
     * @see com.norronia.core.model.AbstractBlock#computeSize(com.norronia.core.model.IFontMetrics)
     */
    public Dimension computeSize(final IFontMetrics metrics) {
        // Sized with 180 and 5, where JumpMenu uses 180 and 1.
        return super.computeSize(metrics, 180.0f, 5);
    }

    /**
     * Get the options currently selected for this list box.
     *
     * <p>The list can be empty. The returns list is read-only.</p>
     *
     * @return the options selected in this list box
     */
    public Set getSelection() {
        // A null field stands for an empty selection. Callers always get a non-null, read-only
        // view.
        return Collections.unmodifiableSet(selection == null ? Collections.EMPTY_SET : selection);
    }

    /**
     * Shortcut to retrieve how much option is currently selected.
     *
     * @return how much options are selected
     */
    public int getSelectionCount() {
        // Reads the field directly, so no read-only wrapper is created just to count.
        return this.selection == null ? 0 : this.selection.size();
    }

    /**
     * A list box is always searchable.
     *
     * @return <code>true</code>
     */
    public boolean isSearchable() {
        return true;
    }

    /**
     * Get if this list box is of multi selection.
     *
     * @return <code>true</code> if this list box is multi selection, <code>false</code> is it single
     *         selection
     */
    public boolean isMultiple() {
        return multiple;
    }

    /**
     * Modify if this list box is of multi selection.
     *
     * @param multiple <code>true</code> to set multi selection, <code>false</code> to set single
     *        selection
     */
    public void setMultiple(final boolean multiple) {
        if (multiple == this.multiple) {
            return;
        }
        boolean oldValue = this.multiple;
        this.multiple = multiple;
        getPropertyChangeSupport().firePropertyChange(PROP_MULTIPLE, oldValue, this.multiple);
    }

    /**
     * Set the list of selected optiosn in this box list.
     *
     * @param selection new list of selected options. The list can be empty or must contains options
     *        contained by the possible options for this field.
     */
    public void setSelection(final Set selection) {
        // Null and empty selections are always allowed. A non-empty one must be a subset of
        // getOptions(), otherwise Assert.isLegal throws IllegalArgumentException. For example, {a}
        // passes when the options are [a, b], but {c} throws.
        Assert.isLegal((selection == null) || selection.isEmpty()
            || getOptions().containsAll(selection),
            "The argument \"selection\" must be empty or contains in options");
        if (ObjectUtils.equals(selection, this.selection)) {
            return;
        }
        // The caller's set is copied, so later changes to it do not alter this box. An empty
        // selection is stored as null.
        if ((selection != null) && !selection.isEmpty()) {
            this.selection = new HashSet(selection);
        } else {
            this.selection = null;
        }
        // The old value is passed as null, so listeners always receive the event, with the
        // read-only view as the new value.
        getPropertyChangeSupport().firePropertyChange(PROP_SELECTION, null, getSelection());
    }

    /**
     * @see com.norronia.core.model.FlowBlock#createDefaultStyle()
     */
    protected Style createDefaultStyle() {
        Style style = super.createDefaultStyle();
        // List boxes get an inset border on top of the flow block's default style.
        style.setBorder(new Border(new BorderEdge(BorderStyle.INSET)));
        return style;
    }

    /**
     * @see com.norronia.core.model.AbstractOptionField#sourceChanged(com.norronia.core.model.IOptionSource)
     */
    protected void sourceChanged(IOptionSource source) {
        // With nothing selected there is nothing to prune and no event.
        if (CollectionUtils.isEmpty(selection)) {
            return;
        }
        // List of selected options
        Option[] selectedOptions = (Option[]) selection.toArray(new Option[selection.size()]);
        boolean removed = false;
        // The loop walks an array copy, so removing from the set while iterating does not throw
        // ConcurrentModificationException.
        for (int i = 0; i < selectedOptions.length; i++) {
            Option option = selectedOptions[i];
            // Selected options that the changed source no longer offers are dropped.
            if (!contains(option)) {
                if (selection.remove(option)) {
                    removed = true;
                }
            }
        }
        // Keeps the rule that an empty selection is stored as null.
        if (selection.isEmpty()) {
            selection = null;
        }
        // Fire a property change if needed
        if (removed) {
            // Fires only when at least one option was actually removed.
            getPropertyChangeSupport().firePropertyChange(PROP_SELECTION, null, getSelection());
        }
    }
}
