package com.norronia.core.model;

/**
 * Represents an element displaying a label.
 */
public interface ILabelable {

	/**
	 * Returns the label.
	 * 
	 * @return the label, or <code>null</code> for none.
	 */
	public String getLabel();

	/**
	 * Sets the label.
	 * 
	 * @param label the new label, or <code>null</code> for none.
	 */
	public void setLabel(String label);

}
