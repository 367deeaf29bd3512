package com.norronia.ui.properties;

import com.norronia.core.model.IField;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * The editor for editing field model object's name property.
 */
public class FieldNameEditor extends StringPropertyEditor {
	/**
	 * Constructs the FieldNameEditor with a field object.
	 * 
	 * @param field	the field that has the name property
	 * @param commandStack	the command stack
	 */
	public FieldNameEditor(IField field, CommandStack commandStack) {
		super(field, "name", commandStack, "Name");
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected Control createContents(Composite parent, int style) {
		// The cast assumes the superclass builds a Text control; any other control type throws
		// ClassCastException here.
		Text textControl = (Text) super.createContents(parent, style);
		// Caps typed input to 32 characters.
		textControl.setTextLimit(32);
		return textControl;
	}
}
