package com.norronia.ui.properties;

import com.norronia.ui.common.AbstractVisualObject;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Convenient base class for implementing {@link IPropertyEditor}.
 * 
 */
public abstract class AbstractPropertyEditor
		extends AbstractVisualObject
		implements IPropertyEditor {

	/**
	 * Stores the value of property {@link #getBean() bean}.
	 */
	private Object bean;

	/**
	 * Stores the value of property {@link #getPropertyName() propertyName}.
	 */
	private String propertyName;

	/**
	 * Stores the value of property {@link #getPropertyType() propertyType}.
	 */
	private Class propertyType;

	/**
	 * Stores the value of property {@link #getToolkit() toolkit}.
	 */
	private FormToolkit toolkit;

	/**
	 * Constructs an instance of {@code AbstractPropertyEditor} using the given arguments.
	 * 
	 * @param bean
	 *        The bean to be edited.
	 * @param propertyName
	 *        The name of the property to be edited, not blank.
	 */
	protected AbstractPropertyEditor(Object bean, String propertyName) {
		Assert.isLegal(bean != null, "The argument \"bean\" cannot be null");
		Assert.isLegal(StringUtils.isNotBlank(propertyName), "The argument \"propertyName\" cannot be blank");
		this.bean = bean;
		this.propertyName = propertyName;
	}

	public final Object getBean() {
		return bean;
	}

	public final String getPropertyName() {
		return propertyName;
	}

	public final Class getPropertyType() {
		// The type is looked up once and cached. If the lookup yields null, it is repeated on
		// every call.
		if (propertyType == null)
			try {
				propertyType = org.apache.commons.beanutils.PropertyUtils.getPropertyType(getBean(), getPropertyName());
			} catch (Exception ex) {
				// Any reflection failure is rethrown unchecked, with the original exception kept
				// as the cause.
				throw new RuntimeException(ex);
			}
		return propertyType;
	}

	/**
	 * This stays null until setToolkit is called; nothing in this class sets it.
	 */
	public final FormToolkit getToolkit() {
		return toolkit;
	}

	public final void setToolkit(FormToolkit toolkit) {
		this.toolkit = toolkit;
	}

	/**
	 * Gets the property value of the property whose name is the value of property {@link #getPropertyName() propertyName}
	 * of the bean given by property {@link #getBean() bean}.
	 * 
	 * @return The property value of the property.
	 */
	protected final Object getPropertyValue() {
		try {
			// Each call reads through the bean's accessor and caches nothing, so the current model
			// value is always returned.
			return org.apache.commons.beanutils.PropertyUtils.getProperty(bean, propertyName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets the property value of the property whose name is the value of property {@link #getPropertyName() propertyName}
	 * of the bean given by property {@link #getBean() bean} to the given value.
	 * 
	 * @param value
	 *        The new property value.
	 */
	protected final void setPropertyValue(Object value) {
		try {
			org.apache.commons.beanutils.PropertyUtils.setProperty(bean, propertyName, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
