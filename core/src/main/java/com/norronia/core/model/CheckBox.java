/*
 * Checkbox form element built on the toggle-button base. The constructors pass the label and value
 * upward, and its size is the shared computeSize called with 120 and 1.
 */
package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

/**
 * A CheckBox displays a checkbox in the form.
 */
public final class CheckBox extends AbstractToggleButton {

	private static final long serialVersionUID = 1L;

	public CheckBox() {
		super();
	}

	public CheckBox(final String value) {
		super(value);
	}

	public CheckBox(final String label, final String value) {
		super(label, value);
	}

	public Dimension computeSize(final IFontMetrics fm) {
		return computeSize(fm, 120, 1);
	}

}
