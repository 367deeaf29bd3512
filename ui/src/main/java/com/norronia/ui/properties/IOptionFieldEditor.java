package com.norronia.ui.properties;

import com.norronia.core.model.IOptionField;

/**
 * Interface for editors of form fields that offer multiple options that the
 * user can choose from.
 */
public interface IOptionFieldEditor extends IBlockEditor {
	/**
	 * Returns the option field that is edited.
	 * @return the option field
	 */
	public IOptionField getOptionField();

	/**
	 * Returns the editor for the options of the field.
	 * @return the options property editor
	 */
	public OptionsPropertyEditor getOptionsPropertyEditor();
}
