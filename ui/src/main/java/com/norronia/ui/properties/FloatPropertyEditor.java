package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;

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
 * Editor for properties of type float. The property editor provides an input
 * field to edit the value. 
 */
public class FloatPropertyEditor extends AbstractModelObjectPropertyEditor {
	/**
	 * Default width of the input field.
	 */
	public static final int DEFAULT_WIDTH = 30;

	/**
	 * Default-locale format, so parsing and display follow that locale's separators.
	 */
	private DecimalFormat format = new DecimalFormat();
	private float increment = 1F;
	private Text input;

	private Listener inputListener = new Listener() {
		public void handleEvent(Event event) {
			switch (event.type) {
			case SWT.FocusOut:
				handleFocusOut(event);
				break;
			case SWT.KeyDown:
				handleKeyDown(event);
				break;
			case SWT.Verify:
				handleVerify(event);
				break;
			}
		}
	};
	
	private float maximum = Float.MAX_VALUE;
	/**
	 * Float.MIN_VALUE is the smallest positive float, so the lowest bound has to be the negated
	 * maximum.
	 */
	private float minimum = -Float.MAX_VALUE;

	/**
	 * Constructs a new object editor with the provided component model,
	 * property name, command stack, and property label.
	 * @param component
	 * 		the component containing the property being edited
	 * @param propertyName
	 * 		the name of the property being edited
	 * @param commandStack
	 * 		the command stack for executing property-related commands
	 * @param propertyLabel
	 * 		the human-readable label of the property being edited
	 */
	public FloatPropertyEditor(
			IModelObject component,
			String propertyName,
			CommandStack commandStack,
			String propertyLabel
			) {
		super(
				component,
				propertyName,
				commandStack,
				propertyLabel);
		// Runs after super because the property type is resolved there; only the primitive float
		// type passes.
		Assert.isTrue(
				float.class.isAssignableFrom(getPropertyType()),
				MessageFormat.format(
						"The property \"{0}\" must have float type",
						getPropertyName()));
	}

	/**
	 * Called after a property value has been set.
	 * 
	 * @param evt
	 *            the change event with the old and new value
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// The input field exists only once createContents has run.
		if (isVisualized()) {
			updateInput();
		}
	}

	/**
	 * Sets the maximum value of the editor's property.
	 * @param maximum
	 * 		the maximum value
	 */
	public void setMaximum(float maximum) {
		// Only the displayed text is pulled into range; the model changes on Enter or focus loss.
		this.maximum = maximum;
		if (isVisualized()) {
			updateTextLimit();
			float value = getValue();
			if (value > maximum) {
				setValue(maximum);
			}
		}
	}

	/**
	 * Sets the minimum value of the editor's property.
	 * @param minimum
	 * 		the minimum value
	 */
	public void setMinimum(float minimum) {
		this.minimum = minimum;
		if (isVisualized()) {
			updateTextLimit();
			float value = getValue();
			if (value < minimum) {
				setValue(minimum);
			}
		}
	}

	/**
	 * Constructs the control of the property editor. The control represents an
	 * input field to set the property value.
	 * 
	 * @param parent
	 *            the composite parent of the control that has been created
	 * @param style
	 *            the style to create the control with
	 * @return the control for setting the property value
	 */
	protected Control createContents(Composite parent, int style) {
		input = PropertyUtils.createText(parent,
				style | SWT.SINGLE,
				StringUtils.EMPTY,
				getToolkit());
		WidgetUtils.hook(input, new int[] { SWT.KeyDown, SWT.FocusOut, SWT.Verify }, inputListener);
		updateInput();
		updateTextLimit();
		return input;
	}

	/**
	 * Decrements the value by the increment. If the result falls below the
	 * minimum the value wraps around to the upper end of the range.
	 */
	private void decrementValue() {
		// Going below minimum wraps to the top: with range 0..10 and step 1, 0 becomes -1, then 0
		// - 0 + 10 = 10; from 0.5 the shift gives 10.5, which the final clamp brings back to 10.
		float value = getValue();
		value -= increment;
		if (value < this.minimum) {
			value += increment;
			value -= this.minimum;
			value += this.maximum;
		}
		setValue(Math.max(this.minimum, Math.min(value, this.maximum)));
	}

	/**
	 * Returns the numeric value currently set in the input field. If the field
	 * does not contain a valid value then the minimum value is returned.
	 * 
	 * @return the numeric value set in the input field
	 */
	private float getValue() {
		try {
			return format.parse(input.getText()).floatValue();
		} catch (ParseException e) {
			// Empty or non-numeric text counts as the minimum, so committing a cleared field
			// stores the lower bound.
			return minimum;
		}
	}

	/**
	 * Handles the <code>FocusOut</code> event when the focus of the input
	 * field changes.
	 * 
	 * @param event
	 *            The current <code>FocusOut</code> event
	 */
	private void handleFocusOut(Event event) {
		updatePropertyValue();
	}

	/**
	 * Handles the <code>KeyDown</code> event when a key on the keyboard has
	 * been pressed down. Keys that are not handled here are passed on to the
	 * input field.
	 * 
	 * @param event
	 *            The current <code>KeyDown</code> event
	 */
	private void handleKeyDown(Event event) {
		int state = event.stateMask;
		// Only a bare Alt press is ignored; Alt together with other modifiers falls through to the
		// key handling.
		if (state == SWT.ALT) {
			return;
		}
		switch (event.keyCode) {
		case SWT.CR:
			updatePropertyValue();
			break;
		case SWT.ARROW_UP:
			// Arrow keys change only the text; the model is updated on Enter or focus loss.
			incrementValue();
			break;
		case SWT.ARROW_DOWN:
			decrementValue();
			break;
		default:
			event.doit = true;
		}
	}

	/**
	 * Accepts a text modification only if the resulting text is empty or a
	 * number within the minimum and maximum range.
	 * 
	 * @param event
	 *            The current <code>Verify</code> event
	 */
	private void handleVerify(Event event) {
		String text = input.getText();
		// Builds the text as it would read after the edit by splicing the inserted text over the
		// replaced range [start, end).
		text = new StringBuffer()
				.append(text.substring(0, event.start))
				.append(event.text)
				.append(text.substring(event.end))
				.toString();
		try {
			float value = format.parse(text).floatValue();
			event.doit = minimum <= value && value <= maximum;
		} catch (ParseException e) {
			// Empty text is the only unparseable text accepted, so the field can be cleared;
			// getValue then reads it as the minimum.
			event.doit = StringUtils.isEmpty(text);
		}
	}

	/**
	 * Increments the value by the increment. If the result exceeds the
	 * maximum the value wraps around to the lower end of the range.
	 */
	private void incrementValue() {
		// Going above maximum wraps to the bottom: with range 0..10 and step 1, 10 becomes 11,
		// then 10 + 0 - 10 = 0; the final clamp catches shifted values that still fall outside the
		// range.
		float value = getValue();
		value += increment;
		if (value > this.maximum) {
			value -= increment;
			value += this.minimum;
			value -= this.maximum;
		}
		setValue(Math.max(this.minimum, Math.min(value, this.maximum)));
	}

	/**
	 * Sets the numeric value on the input field. The numeric value is always
	 * adjusted to be within the minimum and maximum range limits.
	 * 
	 * @param value
	 *            the numeric value that should be set
	 */
	private void setValue(float value) {
		// Clamping only applies when the range is consistent; with minimum above maximum the value
		// is written as given.
		if (minimum <= this.maximum) {
			if (value < minimum) {
				value = minimum;
			} else if (value > maximum) {
				value = maximum;
			}
		}
		input.setText(format.format(value));
	}

	/**
	 * Updates the displayed value in the input field.
	 */
	private void updateInput() {
		float value = ((Float) getPropertyValue()).floatValue();
		if (minimum <= this.maximum) {
			if (value < minimum) {
				value = minimum;
			} else if (value > maximum) {
				value = maximum;
			}
		}
		input.setText(format.format(value));
		// Selecting everything lets the next keystroke replace the whole value.
		input.selectAll();
	}

	/**
	 * Executes the set property value command if it can be executed. The new
	 * value is obtained from the input field. If the command cannot be executed
	 * the input field is set back to the current model property value.
	 */
	private void updatePropertyValue() {
		// A rejected value reverts the field to the current model value instead of leaving the
		// typed text.
		Float newValue = new Float(getValue());
		if (canExecuteCommand(newValue)) {
			executeCommand(newValue);
		} else {
			updateInput();
		}
	}

	/**
	 * Updates the text limit of the input box.
	 */
	private void updateTextLimit() {
		// Allows the longer of the formatted bounds plus the fraction digits and one separator;
		// with minimum 0, maximum 100 and 3 fraction digits the limit is 3 + 3 + 1 = 7.
		input.setTextLimit(Math.max(format.format(minimum).length(), format.format(maximum).length())
				+ format.getMaximumFractionDigits() + 1);
	}
}
