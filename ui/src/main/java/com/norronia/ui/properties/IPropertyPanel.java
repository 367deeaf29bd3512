package com.norronia.ui.properties;

import com.norronia.ui.common.IVisualObject;

import java.beans.PropertyChangeListener;

import org.eclipse.ui.ISelectionListener;

/**
 * Interface for property panels. A property panel is a detail panel in the user
 * interface that can be contracted or expanded.
 */
public interface IPropertyPanel extends IVisualObject, ISelectionListener {
	/**
	 * Name of the expanded-state property, matching the bean accessors isExpanded and setExpanded.
	 * Pass it as the pattern to addPropertyChangeListener or removePropertyChangeListener to
	 * listen only for that property; the name given on removal must equal the one used when the
	 * listener was added.
	 */
	public static final String PROP_EXPANDED = "expanded";
	
	/**
	 * Adds a new property change listener.
	 * @param listener
	 * 		the new property change listener
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Adds a new property change listener for the named property.
	 * @param pattern
	 * 		the property name to listen for
	 * @param listener
	 * 		the new property change listener
	 */
	public void addPropertyChangeListener(String pattern, PropertyChangeListener listener);

	/**
	 * Returns whether the property panel is expanded.
	 * @return true if the property panel is expanded, false otherwise
	 */
	public boolean isExpanded();

	/**
	 * Removes the property change listener.
	 * @param listener
	 * 		the property change listener to remove
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener);

	/**
	 * Removes the property change listener for the named property.
	 * @param pattern
	 * 		the property name
	 * @param listener
	 * 		the property change listener to remove
	 */
	public void removePropertyChangeListener(String pattern, PropertyChangeListener listener);

	/**
	 * Sets whether the property panel is expanded.
	 * @param expanded
	 * 		whether the property panel should be expanded
	 */
	public void setExpanded(boolean expanded);
}
