package com.norronia.core.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.PlatformObject;

/**
 * <p>
 * Represents a base class for all model elements.
 * </p>
 * 
 * <p>
 * Because the transient {@link PropertyChangeSupport} manages the user's 
 * property change listeners, the {@link #clone()} method creates a new
 * instance, which gets its own {@link PropertyChangeSupport} without the
 * listeners of the original.
 * </p>
 */
public abstract class AbstractModelObject extends PlatformObject implements
		IModelObject {
	
	/** The support which is used to fire property change events. */
	private transient PropertyChangeSupport propertyChangeSupport;

	/** {@inheritDoc} */
	public void accept(IModelVisitor visitor) {
		Assert.isLegal(visitor != null, "The argument \"visitor\" cannot be null");
		visitor.visit(this);
	}

	/** {@inheritDoc} */
	public final void addPropertyChangeListener(PropertyChangeListener listener) {
		// A null listener is rejected here before it reaches PropertyChangeSupport.
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		getPropertyChangeSupport().addPropertyChangeListener(listener);
	}
	
	/** {@inheritDoc} */
	public final void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
	}

	/** 
	 * Creates a new instance of this object's class using its default
	 * constructor. Subclasses override this method to copy their state.
	 * 
	 * @return a new instance of this object's class.
	 */
	public Object clone() {
		try {
			// Needs a no-argument constructor reachable from here; otherwise the reflective
			// failure is rethrown unchecked. No fields are copied, so each override must copy its
			// own state.
			return getClass().newInstance();

		} catch (InstantiationException ex) {
			throw new RuntimeException(ex);

		} catch (IllegalAccessException ex) {
			throw new RuntimeException(ex);
		}
	}

	/** {@inheritDoc} */
	public final void removePropertyChangeListener(PropertyChangeListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		getPropertyChangeSupport().removePropertyChangeListener(listener);
	}
	
	/** {@inheritDoc} */
	public final void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		getPropertyChangeSupport().removePropertyChangeListener(propertyName, listener);
	}

	/**
	 * Returns the property change support, which is created on-demand.
	 * Subclasses <strong>must</strong> access the property change support
	 * using this method rather than a field access to ensure lazy
	 * initialization.
	 * 
	 * @return a non-<code>null</code> property change support.
	 */
	protected final PropertyChangeSupport getPropertyChangeSupport() {
		// The support is transient and created per instance. After deserialization or cloning it
		// starts empty and without listeners.
		if (propertyChangeSupport == null) {
			propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return propertyChangeSupport;
	}
	
}
