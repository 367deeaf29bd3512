/*
 * Toggle button that holds a selected flag and a string value. It fires a property change under
 * PROP_SELECTED or PROP_VALUE only when a value actually changes. isSearchable is fixed to true,
 * so these buttons pass the searchable checks in AdminPageSettings.
 */
package com.norronia.core.model;

import org.apache.commons.lang.StringUtils;

/**
 * Abstract toggle button within a form.
 */
public abstract class AbstractToggleButton extends AbstractButton {

	public static final String PROP_SELECTED = "selected";

	public static final String PROP_VALUE = "value";

	private boolean selected;

	private String value;

	protected AbstractToggleButton() {
	}

	protected AbstractToggleButton(String value) {
		setValue(value);
	}

	protected AbstractToggleButton(String label, String value) {
		super(label);
		setValue(value);
	}

	/**
	 * Copies through the setters, so the clone fires change events for any value that differs from
	 * what super.clone left it.
	 */
	public Object clone() {
		AbstractToggleButton result = (AbstractToggleButton) super.clone();
		result.setSelected(isSelected());
		result.setValue(getValue());
		return result;
	}

	public final String getValue() {
		return value;
	}

	public final boolean isSearchable() {
		return true;
	}

	/**
	 * Not final, unlike getValue and setValue, so subclasses may override how selection is read
	 * and changed.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		if (selected == this.selected) {
			return;
		}
		boolean oldValue = this.selected;
		this.selected = selected;
		getPropertyChangeSupport().firePropertyChange(PROP_SELECTED, oldValue, this.selected);
	}

	public final void setValue(String value) {
		if (StringUtils.equals(value, this.value)) {
			return;
		}
		String oldValue = this.value;
		this.value = value;
		getPropertyChangeSupport().firePropertyChange(PROP_VALUE, oldValue, this.value);
	}

}
