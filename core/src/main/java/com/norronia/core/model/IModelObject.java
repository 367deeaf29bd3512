package com.norronia.core.model;

import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * <p>
 * Represents an element of the form model.
 * </p>
 * 
 * <p>
 * Model objects notify their property change listeners of every change of
 * their state, accept {@link IModelVisitor visitors} walking them and their
 * children, and can be cloned.
 * </p>
 */
public interface IModelObject extends Serializable {

	/**
	 * Walks this object and, when the visitor asks for it, its children.
	 * 
	 * @param visitor the visitor to call for this object and its children.
	 * 		Cannot be <code>null</code>.
	 */
	public void accept(IModelVisitor visitor);

	/**
	 * Adds a listener notified of the changes of all the properties.
	 * 
	 * @param listener the listener to add. Cannot be <code>null</code>.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Adds a listener notified of the changes of the given property.
	 * 
	 * @param propertyName the name of the property to listen to.
	 * @param listener the listener to add. Cannot be <code>null</code>.
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	/**
	 * Creates a copy of this object.
	 * 
	 * @return a new object of the same class with the same state, but
	 * 		without the listeners of this object.
	 */
	public Object clone();

	/**
	 * Removes a listener added by {@link #addPropertyChangeListener(PropertyChangeListener)}.
	 * 
	 * @param listener the listener to remove. Cannot be <code>null</code>.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes a listener added by {@link #addPropertyChangeListener(String, PropertyChangeListener)}.
	 * 
	 * @param propertyName the name of the property listened to.
	 * @param listener the listener to remove. Cannot be <code>null</code>.
	 */
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

}
