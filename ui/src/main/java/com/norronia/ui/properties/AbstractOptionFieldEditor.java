package com.norronia.ui.properties;

import com.norronia.core.model.IOptionField;
import com.norronia.ui.model.ISizeProvider;

import org.eclipse.gef.commands.CommandStack;

/**
 * Convenient base class for implementing {@link IOptionFieldEditor}.
 * 
 */
abstract class AbstractOptionFieldEditor extends AbstractBlockEditor implements IOptionFieldEditor {

	/**
	 * Constructs an instance of {@code AbstractOptionFieldEditor} using the given arguments.
	 * 
	 * @param optionField
	 *        The option field to be edited.
	 * @param sizeProvider
	 *        The {@code ISizeProvider} used to provide the minimum size for the block being edited.
	 * @param commandStack
	 *        The {@code CommandStack} that will be used to {@link CommandStack#execute(Command) execute} commands.
	 */
	public AbstractOptionFieldEditor(
			IOptionField optionField, 
			ISizeProvider sizeProvider, 
			CommandStack commandStack) {
		// The option field is stored as the block, and getOptionField() casts it back from
		// getBlock().
		super(optionField, sizeProvider, commandStack);
	}

	public final IOptionField getOptionField() {
		// The cast cannot fail because the constructor accepts only an IOptionField.
		return (IOptionField) getBlock();
	}

	/**
	 * Gets the {@link OptionsPropertyEditor} that is logically contained in this option field editor.
	 * 
	 * @return The {@link OptionsPropertyEditor} that is logically contained in this option field editor.
	 */
	public abstract OptionsPropertyEditor getOptionsPropertyEditor();

}
