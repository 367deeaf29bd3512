package com.norronia.core.model;

/**
 * Represents an element reached with the tab key in a given order.
 */
public interface ITabable {

	/**
	 * Returns the relative position of this element in the tabbing order.
	 * 
	 * @return the tab order. Never negative.
	 */
	public int getTabOrder();

	/**
	 * Sets the relative position of this element in the tabbing order.
	 * 
	 * @param tabOrder the new tab order. Cannot be negative.
	 */
	public void setTabOrder(int tabOrder);

}
