package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.ui.common.AbstractVisualObject;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;

import org.apache.commons.lang.BooleanUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A Boolean-based {@link IModelObjectPropertyEditor property editor} that allows editing of a {@code boolean}.
 * 
 */
public class BooleanPropertyEditor extends AbstractModelObjectPropertyEditor {

	/**
	 * A {@code Listener} hooked to the Boolean control inside the content of this property editor. Its main responsibility
	 * is to {@link AbstractModelObjectPropertyEditor#executeCommand(Object) execute} the appropriate command through the
	 * {@link AbstractModelObjectPropertyEditor#getCommandStack() commandStack} of the property editor.
	 */
	private Listener booleanControlListener = new Listener() {

		// The value is read from the checkbox after the user toggles it; canExecuteCommand decides
		// whether a command is run.
		public void handleEvent(Event event) {
			final Boolean newValue = BooleanUtils.toBooleanObject(booleanControl.getSelection());
			if (canExecuteCommand(newValue))
				executeCommand(newValue);
		}

	};

	/**
	 * The caption shown on the Boolean control.
	 */
	private String propertyCaption;

	/**
	 * The Boolean control inside the content of this property editor.
	 */
	private Button booleanControl;

	/**
	 * Constructs an instance of {@code BooleanPropertyEditor} using the given arguments.
	 * 
	 * @param modelObject
	 *            The model object to be edited.
	 * @param propertyName
	 *            The name of the property to be edited, not blank. The type of this property must be assignable to type
	 *            {@code boolean}.
	 * @param commandStack
	 *            The command stack that will be used to {@link CommandStack#execute(Command) execute} commands, not
	 *            {@code null}.
	 * @param propertyLabel
	 *            The label of the property to be edited, not blank.
	 * @param propertyCaption
	 *            The caption of the property to be edited.
	 */
	public BooleanPropertyEditor(
			IModelObject modelObject, 
			String propertyName, 
			CommandStack commandStack, 
			String propertyLabel, 
			String propertyCaption) {
		super(modelObject, propertyName, commandStack, propertyLabel);
		this.propertyCaption = propertyCaption;
		// The property type must be primitive boolean; a Boolean wrapper property fails, because
		// boolean.class.isAssignableFrom(Boolean.class) is false.
		Assert.isTrue(
				boolean.class.isAssignableFrom(getPropertyType()), 
				MessageFormat.format("The property \"{0}\" must have boolean type", getPropertyName()));
	}

	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// Only refresh once the control exists, because updateBooleanControl does no check of its
		// own.
		if (isVisualized())
			updateBooleanControl();
	}

	/**
	 * Gets the value of the property being edited as a primitive boolean.
	 * 
	 * @return The value of the property being edited as a primitive boolean.
	 */
	private boolean getBooleanPropertyValue() {
		// The property value must be a non-null Boolean; null would throw a NullPointerException
		// here.
		return ((Boolean) getPropertyValue()).booleanValue();
	}

	@Override
	protected Control createContents(Composite parent, int style) {
		// SWT.CHECK is added to the caller's style so the button is always a checkbox.
		booleanControl = PropertyUtils.createButton(parent, style | SWT.CHECK, propertyCaption, getToolkit());
		updateBooleanControl();
		WidgetUtils.hook(booleanControl, SWT.Selection, booleanControlListener);
		return booleanControl;
	}

	/**
	 * Updates the Boolean control inside the content of this property editor.
	 */
	private void updateBooleanControl() {
		// There is no visualized check here, so callers must ensure booleanControl has already
		// been created.
		booleanControl.setSelection(getBooleanPropertyValue());
	}

}
