package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

import org.apache.commons.lang.StringUtils;

/**
 * Represents a hidden field: its value is sent with the form but not shown.
 */
public final class Hidden extends AbstractField {

	/** "value" property. */
	public static final String PROP_VALUE = "value";

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The value sent with the form. */
	private String value;

	/** {@inheritDoc} */
	public Object clone() {
		Hidden result = (Hidden)super.clone();
		result.setValue(getValue());
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return {@link Dimension#DEFAULT}: a hidden field is shown as an icon
	 * 		in the designer.
	 */
	public Dimension computeSize(IFontMetrics metrics) {
		return Dimension.DEFAULT;
	}

	/**
	 * Returns the value sent with the form.
	 * 
	 * @return the value.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return <code>false</code>: the value is the same for every submission.
	 */
	public boolean isSearchable() {
		return false;
	}

	/**
	 * Sets the value sent with the form.
	 * 
	 * @param value the new value.
	 */
	public void setValue(String value) {
		// StringUtils.equals treats two nulls as equal, so setting the same value, or null over
		// null, returns without firing an event.
		if (StringUtils.equals(value, this.value)) return;
		String oldValue = this.value;
		this.value = value;
		// Fired after the assignment, so a listener calling getValue already sees the new value.
		getPropertyChangeSupport().firePropertyChange(PROP_VALUE, oldValue, this.value);
	}

}
