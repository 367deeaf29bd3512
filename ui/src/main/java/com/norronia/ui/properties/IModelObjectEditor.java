package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;

import org.eclipse.gef.commands.CommandStack;

/**
 * Interface for bean editors that edit a model object.
 */
public interface IModelObjectEditor extends IBeanEditor {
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
}
