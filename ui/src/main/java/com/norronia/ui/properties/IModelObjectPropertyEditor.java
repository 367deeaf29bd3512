package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;

import java.beans.PropertyChangeListener;

import org.eclipse.gef.commands.CommandStack;

/**
 * Interface for property editors of model objects. A property editor is a view
 * for a single property.
 */
public interface IModelObjectPropertyEditor extends IPropertyEditor, PropertyChangeListener {
	/**
	 * Returns the command stack for executing property-related commands.
	 * @return the command stack
	 */
	public CommandStack getCommandStack();

	/**
	 * Returns the model object that is edited.
	 * @return the model object
	 */
	public IModelObject getModelObject();
	
	/**
	 * Returns the human-readable label of the property being edited.
	 * @return the property label
	 */
	public String getPropertyLabel();
}
