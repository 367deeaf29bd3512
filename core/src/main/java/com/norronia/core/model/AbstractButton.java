package com.norronia.core.model;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

/**
 * Represents a base class for button elements.
 */
public abstract class AbstractButton extends AbstractField implements IButton {
	
	/** The text to display on top of the button. */
	private String label;
	
	/** Indicates the relative position of this component for tabbing order. */
	private int tabOrder;

	/**
	 * Creates a default component.
	 */
	protected AbstractButton() {}

	/**
	 * Creates a button.
	 * 
	 * @param label the label to set, or <code>null</code> for none.
	 */
	protected AbstractButton(String label) {
		setLabel(label);
	}
	
	/** {@inheritDoc} */
	public Object clone() {
		// The copy gets a fresh identifier from its default constructor; AbstractField.clone()
		// then decides whether to keep the original's.
		AbstractButton result = (AbstractButton)super.clone();
		result.setLabel(getLabel());
		result.setTabOrder(getTabOrder());
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see IButton#getLabel()
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IButton#getTabOrder()
	 */
	public final int getTabOrder() {
		return tabOrder;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IButton#setLabel(String)
	 */
	public final void setLabel(String label) {
		// Null-safe comparison: two null labels count as equal and fire nothing.
		if (StringUtils.equals(label, this.label)) return;
		String oldValue = this.label;
		this.label = label;
		getPropertyChangeSupport().firePropertyChange("label", oldValue, this.label);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IButton#setTabOrder(int)
	 */
	public final void setTabOrder(int tabOrder) {
		// Zero is allowed. This value is kept separately from the tab order of option fields.
		Assert.isLegal(tabOrder >= 0, "The argument \"tabOrder\" cannot be negative");
		if (tabOrder == this.tabOrder) return;
		int oldValue = this.tabOrder;
		this.tabOrder = tabOrder;
		getPropertyChangeSupport().firePropertyChange("tabOrder", oldValue, this.tabOrder);
	}

}
