package com.norronia.ui.properties;

import com.norronia.ui.common.IVisualObject;

/**
 * Interface for property editors. A property editor is a view for a
 * single property.
 */
public interface IPropertyEditor extends IVisualObject {
	/**
	 * Returns the bean that is edited.
	 * @return the bean that is edited
	 */
	public Object getBean();

	/**
	 * Returns the name of the property being edited.
	 * @return the property name
	 */
	public String getPropertyName();
	
	/**
	 * Returns the class type of the property being edited.
	 * @return the property class
	 */
	public Class getPropertyType();
}
