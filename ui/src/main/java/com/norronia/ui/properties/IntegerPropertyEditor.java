package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;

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
 * Property editor for an integer value; may or may not have minimum and
 * maximum values.
 * 
 * 
 */
public class IntegerPropertyEditor extends AbstractModelObjectPropertyEditor {

	/** The default width of the control */
	public static final int DEFAULT_WIDTH = 30;

	private DecimalFormat format;

	private int increment;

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

	private int maximum;

	private int minimum;

	/**
	 * Creates a new integer property editor.
	 * 
	 * @param modelObject
	 *            The model object whose property is to be edited.
	 * @param propertyName
	 *            The property name.
	 * @param commandStack
	 *            The command stack.
	 * @param propertyLabel
	 *            The property label.
	 */
	public IntegerPropertyEditor(IModelObject modelObject, String propertyName,
			CommandStack commandStack, String propertyLabel) {
		super(modelObject, propertyName, commandStack, propertyLabel);

		this.format = new DecimalFormat();
		// Parsing stops at a decimal point, so "1.5" leaves text unconsumed and handleVerify
		// rejects it.
		this.format.setParseIntegerOnly(true);
		this.increment = 1;
		this.maximum = Integer.MAX_VALUE;
		// Defaults span the whole int range until setMinimum or setMaximum narrows it.
		this.minimum = Integer.MIN_VALUE;

		Assert
				.isTrue(
						int.class.isAssignableFrom(getPropertyType()),
						MessageFormat
								.format(
										"The property \"{0}\" must have int type",
										getPropertyName()));
	}

	/**
	 * {@inheritDoc}
	 */
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);

		// The input field exists only once createContents has run.
		if (isVisualized()) {
			updateInput();
		}
	}

	/**
	 * Sets the maximum value to be allowed. This value, as well as the minimum
	 * value, configures the amount of space dedicated to the text field.
	 * 
	 * @param maximum
	 *            The maximum value.
	 */
	public void setMaximum(int maximum) {
		this.maximum = maximum;

		if (isVisualized()) {
			updateTextLimit();

			float value = getValue();

			// Only the displayed text is pulled into range; the model changes on Enter or focus
			// loss.
			if (value > maximum) {
				setValue(maximum);
			}
		}
	}

	/**
	 * Sets the minimum value to be allowed. This value, as well as the maximum
	 * value, configures the amount of space dedicated to the text field.
	 * 
	 * @param minimum
	 *            The minimum value.
	 */
	public void setMinimum(int minimum) {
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
	 * {@inheritDoc}
	 */
	protected Control createContents(Composite parent, int style) {
		input = PropertyUtils.createText(parent, style, "", getToolkit()); //$NON-NLS-1$
		WidgetUtils.hook(input, new int[] { SWT.KeyDown, SWT.FocusOut,
				SWT.Verify }, inputListener);

		updateInput();
		updateTextLimit();

		return input;
	}

	private void decrementValue() {
		int value = getValue();

		// Below minimum wraps to the top: with range 0..10 and step 1, 0 becomes -1, then 0 - 0 +
		// 10 = 10.
		value -= increment;

		if (value < minimum) {
			value += increment;

			value -= minimum;
			value += maximum;
		}

		setValue(Math.max(minimum, Math.min(value, maximum)));
	}

	private int getValue() {
		try {
			return format.parse(input.getText()).intValue();
		} catch (ParseException e) {
			// Unparseable text falls back to the current model value rather than the minimum.
			return ((Integer) getPropertyValue()).intValue();
		}
	}

	private void handleFocusOut(Event event) {
		updatePropertyValue();
	}

	private void handleKeyDown(Event event) {
		int stateMask = event.stateMask;

		if (stateMask == SWT.ALT) {
			return;
		}

		switch (event.keyCode) {
		case SWT.ARROW_UP:
			incrementValue();
			break;
		case SWT.ARROW_DOWN:
			decrementValue();
			break;
		case SWT.CR:
			updatePropertyValue();
			break;
		default:
			event.doit = true;
		}
	}

	private void handleVerify(Event event) {
		String oldText = input.getText();
		String newText = oldText.substring(0, event.start) + event.text
				+ oldText.substring(event.end);

		ParsePosition position = new ParsePosition(0);
		// This form of parse does not throw; it returns null on failure, and the index check below
		// requires the whole text to be numeric.
		Number number = format.parse(newText, position);

		// DecimalFormat returns a Long only for integral values that fit in a long; comparing as
		// long rejects values outside the int range without overflow.
		if (number instanceof Long && position.getIndex() == newText.length()) {
			long newValue = number.longValue();

			event.doit = minimum <= newValue && newValue <= maximum;
		} else {
			// Only empty text is accepted when the whole text is not an integer, so the field can
			// be cleared.
			event.doit = StringUtils.isEmpty(newText);
		}
	}

	private void incrementValue() {
		int value = getValue();

		value += increment;

		// Above maximum wraps to the bottom: with range 0..10 and step 1, 10 becomes 11, then 10 +
		// 0 - 10 = 0.
		if (value > maximum) {
			value -= increment;

			value += minimum;
			value -= maximum;
		}

		setValue(Math.max(minimum, Math.min(value, maximum)));
	}

	private void setValue(int value) {
		// Clamping only applies when the range is consistent; with minimum above maximum the value
		// is written as given.
		if (minimum <= maximum) {
			if (value < minimum) {
				value = minimum;
			} else if (value > maximum) {
				value = maximum;
			}
		}

		input.setText(format.format(value));
	}

	private void updateInput() {
		int value = ((Integer) getPropertyValue()).intValue();

		if (minimum <= maximum) {
			if (value < minimum) {
				value = minimum;
			} else if (value > maximum) {
				value = maximum;
			}
		}

		input.setText(format.format(value));
		input.selectAll();
	}

	private void updatePropertyValue() {
		Integer newValue = new Integer(getValue());

		// A rejected value reverts the field to the current model value.
		if (canExecuteCommand(newValue)) {
			executeCommand(newValue);
		} else {
			updateInput();
		}
	}

	private void updateTextLimit() {
		// No room is added for fractions: with range 0..100 the limit is 3 characters.
		input.setTextLimit(Math.max(format.format(minimum).length(), format
				.format(maximum).length()));
	}
}
