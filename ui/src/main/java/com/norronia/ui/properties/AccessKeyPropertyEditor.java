package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.ui.common.AbstractVisualObject;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * A string-based {@link IModelObjectPropertyEditor property editor} that allows editing of an access key, shown as
 * {@code Alt+} followed by the key.
 * 
 */
public class AccessKeyPropertyEditor extends AbstractModelObjectPropertyEditor {

	/**
	 * The default width of {@code Text} control used as part of the property editor's content.
	 */
	public static final int DEFAULT_WIDTH = 40;

	/**
	 * A {@code Listener} hooked to the text control which mainly is responsible for executing the appropriate set property
	 * command through the {@link #getCommandStack() commandStack} of the property editor.
	 */
	private Listener textControlListener = new Listener() {

		// Key presses never edit the read-only text directly; each one becomes a command. A letter
		// or digit sets the key, and Backspace sets the empty string.
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.KeyDown:
				// Cancelling the native key handling means the shown text changes only through
				// propertyChange after the command runs.
				event.doit = false;
				String newValue = StringUtils.EMPTY;
				if (event.character != SWT.BS) { // Back space clears the key
					// Every other key leaves the value unchanged. This includes punctuation,
					// arrows and Delete, whose character is not a letter or digit.
					if (!Character.isLetterOrDigit(event.character))
						return;
					// An alphabet or a digit
					newValue = String.valueOf(event.character);
				}
				if (canExecuteCommand(newValue))
					executeCommand(newValue);
				break;
			// Mouse and selection events are cancelled and the caret is put back at the end, so
			// part of "Alt+X" can never be selected.
			case SWT.MouseDown:
			case SWT.MouseUp:
			case SWT.MouseDoubleClick:
			case SWT.Selection:
			case SWT.DefaultSelection:
				event.doit = false;
				updateTextSelection();
				return;
			}
		}

	};

	/**
	 * The text control inside the content of this property editor.
	 */
	private Text textControl;

	/**
	 * Constructs an instance of {@code AccessKeyPropertyEditor} using the given arguments.
	 * 
	 * @param modelObject
	 *            The model object to be edited.
	 * @param propertyName
	 *            The name of the property to be edited, not blank. The type of this property must be assignable to type
	 *            {@code java.lang.String}.
	 * @param commandStack
	 *            The command stack that will be used to {@link CommandStack#execute(Command) execute} commands, not
	 *            {@code null}.
	 * @param propertyLabel
	 *            The label of the property to be edited, not blank.
	 */
	public AccessKeyPropertyEditor(
			IModelObject modelObject, 
			String propertyName, 
			CommandStack commandStack, 
			String propertyLabel) {
		super(modelObject, propertyName, commandStack, propertyLabel);
		// Construction fails unless the property's type is assignable to String, because the
		// listener and updateTextControl treat the value as a String.
		Assert.isTrue(
				String.class.isAssignableFrom(getPropertyType()), 
				MessageFormat.format("The property \"{0}\" must have string type", getPropertyName()));
	}

	/**
	 * Gets the text control inside the content of this property editor.
	 * 
	 * @return The text control inside the content of this property editor.
	 */
	public Text getTextControl() {
		return textControl;
	}

	@Override
    public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		// Refresh only once the controls exist; before createContents there is no text control to
		// update.
		if (isVisualized()) {
			updateTextControl();
			updateTextSelection();
		}
	}

	@Override
    protected Control createContents(Composite parent, int style) {
		// READ_ONLY is added to the caller's style because the listener, not the widget, decides
		// the text.
		textControl = PropertyUtils.createText(parent, style | SWT.READ_ONLY, StringUtils.EMPTY, getToolkit());
		updateTextControl();
		updateTextSelection();
		WidgetUtils.hook(
				textControl, 
				new int[] { SWT.KeyDown, SWT.Selection, SWT.DefaultSelection, SWT.MouseDown, SWT.MouseUp,
						SWT.MouseDoubleClick }, 
				textControlListener);
		return textControl;
	}

	/**
	 * Updates the text of the text control inside the content of this property editor. This method has no effect if the
	 * text control is not {@link WidgetUtils#isVisualized(Widget) visualized}.
	 */
	private void updateTextControl() {
		if (!WidgetUtils.isVisualized(textControl))
			return;
		// Example: a stored "q" is shown as "Alt+Q", and a null or empty value is shown as "Alt+".
		final String newValue = new StringBuffer()
				.append("Alt+")
				.append(StringUtils.upperCase(StringUtils.defaultString((String) getPropertyValue())))
				.toString();
		// Skipping setText when the text is unchanged avoids a redundant widget update.
		if (StringUtils.equals(textControl.getText(), newValue))
			return;
		textControl.setText(newValue);
	}

	/**
	 * Updates the selection in the text control inside the content of this property editor. This method simply makes sure
	 * that the selection will be after last character in the text control.
	 * 
	 * @see #updateTextControl()
	 */
	private void updateTextSelection() {
		if (!WidgetUtils.isVisualized(textControl))
			return;
		final String text = StringUtils.defaultString(textControl.getText());
		// This is a collapsed selection after the last character; for "Alt+Q" both ends are 5.
		textControl.setSelection(text.length(), text.length());
	}

}
