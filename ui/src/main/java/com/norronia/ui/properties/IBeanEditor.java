package com.norronia.ui.properties;

import com.norronia.ui.common.IVisualObject;

/**
 * Interface for bean editors. A bean editor is a view for editing a bean.
 */
public interface IBeanEditor extends IVisualObject {
	/**
	 * Returns the bean that is edited.
	 * @return the bean that is edited
	 */
	public Object getBean();
}
