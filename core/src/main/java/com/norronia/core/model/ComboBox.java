package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.Assert;

/**
 * A ComboBox is a combo box widget in the form with a list of options to
 * choose from.
 * <p>
 * A ComboBox has a required flag, an option source and an optional
 * {@link Option} value specifying which option is currently selected.
 * 
 */
public final class ComboBox extends AbstractOptionField {

	public static final String PROP_SELECTION = "selection";

	private static final long serialVersionUID = 1L;

	private Option selection;

	/**
	 * Constructs an empty <code>ComboBox</code>.
	 */
	public ComboBox() {
	}

	/**
	 * Constructs a <code>ComboBox</code> with the specified name.
	 * 
	 * @param name
	 *            the name of the field
	 */
	public ComboBox(final String name) {
		super(name);
	}

	/**
	 * Constructs a <code>ComboBox</code> with a given
	 * <code>name</code> and required flag.
	 * 
	 * @param name
	 *            the name of the field
	 * @param required
	 *            the flag indicating whether an input value must be entered
	 *            before the enclosed form can be submitted
	 */
	public ComboBox(final String name, final boolean required) {
		super(name, required);
	}

	/**
	 * Constructs a <code>ComboBox</code> with initial options as
	 * specified by <code>options</code>.
	 * 
	 * @param options
	 *            the initial options
	 */
	public ComboBox(final List options) {
		super(options);
	}

	/**
	 * Constructs a <code>ComboBox</code> with a given
	 * <code>name</code> and options.
	 * 
	 * @param name
	 *            the name of the field
	 * @param options
	 *            the option list
	 */
	public ComboBox(final String name, final List options) {
		super(name, options);
	}

	/**
	 * Constructs a <code>ComboBox</code> with a given
	 * <code>name</code>, required flag and options.
	 * 
	 * @param name
	 *            the name of the field
	 * @param required
	 *            the flag indicating whether an input value must be entered
	 *            before the enclosed form can be submitted
	 * @param options
	 *            the initial options
	 */
	public ComboBox(final String name, final boolean required,
			final List options) {
		super(name, required, options);
	}

	@Override
	public Object clone() {
		final ComboBox result = (ComboBox) super.clone();
		// setSelection rejects an option that is not in the clone's own getOptions(). This relies
		// on super.clone() leaving the clone with options that contain the selection.
		result.setSelection(getSelection());
		return result;
	}

	public Dimension computeSize(final IFontMetrics fm) {
		return computeSize(fm, 180, 1).expand(0, 2);
	}

	public Option getSelection() {
		return this.selection;
	}

	public boolean isSearchable() {
		return true;
	}

	public void setSelection(final Option selection) {
		// Null is always accepted; any other option must be in getOptions(). The check runs before
		// the equality test, so an invalid value is rejected even when it equals the current one.
		Assert
				.isLegal(
						(selection == null)
								|| getOptions().contains(selection),
						"The argument \"selection\" must be empty or contains in options");
		// ObjectUtils.equals is null-safe; an unchanged selection fires no event.
		if (ObjectUtils.equals(selection, this.selection)) {
			return;
		}
		final Option oldValue = this.selection;
		this.selection = selection;
		getPropertyChangeSupport().firePropertyChange(PROP_SELECTION, oldValue,
				this.selection);
	}

	@Override
	protected Style createDefaultStyle() {
		final Style style = super.createDefaultStyle();
		style.setBorder(new Border(new BorderEdge(BorderStyle.INSET)));
		return style;
	}

	/**
	 * When the option source changes, a selection that is no longer present is cleared, which
	 * fires PROP_SELECTION. If the selection is already null, setSelection(null) returns without
	 * firing.
	 */
	protected void sourceChanged(final IOptionSource source) {
		if (!contains(this.selection)) {
			setSelection(null);
		}
	}

}
