package com.norronia.core.model;

/**
 * Represents an element whose appearance is given by a {@link Style}.
 */
public interface IStyleable {

	/**
	 * Returns the style of this element.
	 * 
	 * @return the style. Never <code>null</code>.
	 */
	public Style getStyle();

	/**
	 * Sets the style of this element.
	 * 
	 * @param style the new style. Cannot be <code>null</code>.
	 */
	public void setStyle(Style style);

}
