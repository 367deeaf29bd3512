package com.norronia.ui.properties;

import com.norronia.core.model.IField;

import org.eclipse.gef.commands.CommandStack;

/**
 * The editor for editing field model object's <code>required</code> 
 * property.
 */
public class FieldRequiredPropertyEditor extends BooleanPropertyEditor {
	/**
	 * Constructs the FieldRequiredPropertyEditor with the field object.
	 * 
	 * @param field	the field that has the <code>required</code> property
	 * @param commandStack	the command stack
	 */
	public FieldRequiredPropertyEditor(IField field, CommandStack commandStack) {
		// The "required" string must match the field model's property name, or the editor binds to
		// the wrong property.
		super(field, "required", commandStack, "Is Required", "&Required");
	}
}
