package com.norronia.ui.properties;

import com.norronia.ui.common.AbstractVisualObject;

import org.eclipse.core.runtime.Assert;

/**
 * Convenient base class for implementing {@link IBeanEditor}.
 * 
 */
abstract class AbstractBeanEditor extends AbstractVisualObject implements IBeanEditor {

	/**
	 * Stores the value of property {@link #getBean() bean}.
	 */
	private Object bean;

	/**
	 * Constructs an instance of {@code AbstractBeanEditor} using the given arguments.
	 * 
	 * @param bean
	 *            The bean to be edited.
	 */
	protected AbstractBeanEditor(Object bean) {
		// The bean is fixed at construction and never null, so callers of getBean() need no null
		// check.
		Assert.isLegal(bean != null, "The argument \"bean\" cannot be null");
		this.bean = bean;
	}

	public final Object getBean() {
		return bean;
	}

}
