package com.norronia.core.model;

import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * Represents a base class for components that contain a list of options.
 */
public abstract class AbstractOptionField extends AbstractField implements IOptionField {
	
	/** The options values that are made available for the end-user. */
	private IOptionSource source = new ListOptions();
	
	/** Indicates the relative position of this component for tabbing order. */
	private int tabOrder;
	
	/**
	 * Creates a default component.
	 */
	protected AbstractOptionField() {}

	/**
	 * Creates a default list component.
	 * 
	 * @param options the list of options to set.
	 */
	protected AbstractOptionField(List options) {
		// The list is wrapped in a new ListOptions; if that equals the default source, nothing
		// changes and no event fires.
		setOptions(options);
	}

	/**
	 * Creates an optional component.
	 * 
	 * @param name the name to set.
	 */
	protected AbstractOptionField(String name) {
		super(name);
	}

	/**
	 * Creates an option component.
	 * 
	 * @param name the name to set.
	 * @param required <code>true</code> if the field must be filled out, or
	 * 		<code>false</code> if the field is optional.
	 */
	protected AbstractOptionField(String name, boolean required) {
		this(name);
		setRequired(required);
	}

	/**
	 * Creates an option component.
	 * 
	 * @param name the name to set.
	 * @param required <code>true</code> if the field must be filled out, or
	 * 		<code>false</code> if the field is optional.
	 * @param options the list of options to set.
	 */
	protected AbstractOptionField(String name, boolean required, List options) {
		this(name, required);
		setOptions(options);
	}

	/**
	 * Creates an optional list component.
	 * 
	 * @param name the name to set.
	 * @param options the list of options to set.
	 */
	protected AbstractOptionField(String name, List options) {
		this(name);
		setOptions(options);
	}
	
	/** {@inheritDoc} */
	public Object clone() {
		AbstractOptionField result = (AbstractOptionField)super.clone();
		// The copy shares the original's source instance rather than a copy of it.
		result.setSource(getSource());
		result.setTabOrder(getTabOrder());
		return result;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to calling
	 * {@link #getOptions()}.{@link List#contains(Object)}.
	 * </p>
	 * 
	 * @see IOptionField#contains(Option)
	 */
	public final boolean contains(Option option) {
		return getOptions().contains(option);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to calling
	 * {@link #getOptions()}.{@link List#indexOf(Object)}.
	 * </p>
	 * 
	 * @see IOptionField#getIndexOf(Option)
	 */
	public final int getIndexOf(Option option) {
		return getOptions().indexOf(option);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to calling
	 * {@link #getOptions()}.{@link List#get(int)}.
	 * </p>
	 * 
	 * @see IOptionField#getOption(int)
	 */
	public final Option getOption(int index) {
		// Throws for an index outside 0 to getOptionCount() - 1, as List.get does.
		return (Option)getOptions().get(index);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to calling
	 * {@link #getOptions()}.{@link List#size()}.
	 * </p>
	 * 
	 * @see IOptionField#getOptionCount()
	 */
	public final int getOptionCount() {
		return getOptions().size();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to calling
	 * {@link #getSource()}.{@link IOptionSource#getOptions()}.
	 * </p>
	 * 
	 * @see IOptionField#getOptions()
	 */
	public final List getOptions() {
		return source.getOptions();
	}

	/** {@inheritDoc} */
	public IOptionSource getSource() {
		return source;
	}

	/** {@inheritDoc} */
	public final int getTabOrder() {
		return tabOrder;
	}

	/** {@inheritDoc} */
	public boolean isDynamic() {
		return source.isDynamic();
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to calling
	 * {@link #getOptions()}.{@link List#isEmpty()}.
	 * </p>
	 * 
	 * @see IOptionField#isEmpty()
	 */
	public boolean isEmpty() {
		return getOptions().isEmpty();
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to
	 * <em>{@link #setSource(IOptionSource)}(new {@link ListOptions}(options))</em>.
	 * </p>
	 * 
	 * @see IOptionField#setOptions(List)
	 */
	public final void setOptions(List options) {
		setSource(new ListOptions(options));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> {@link #sourceChanged(IOptionSource)} is called
	 * before the property change events are fired.
	 * </p>
	 * 
	 * @see IOptionField#setSource(IOptionSource)
	 */
	public final void setSource(IOptionSource source) {
		Assert.isLegal(source != null, "The argument \"source\" cannot be null");
		// An equal source is a no-op: sourceChanged() is not called and no events fire.
		if (source.equals(this.source)) return;
		IOptionSource oldSource = getSource();
		// Both old values are captured before the swap, because getOptions() reads through the
		// current source.
		List oldOptions = getOptions();
		this.source = source;
		// The hook runs before any event, so listeners already see the consistent state.
		sourceChanged(source);
		getPropertyChangeSupport().firePropertyChange("source", oldSource, getSource());
		// PropertyChangeSupport suppresses this event when the old and new lists are equal and
		// non-null, even though the source changed.
		getPropertyChangeSupport().firePropertyChange("options", oldOptions, getOptions());
	}

	/** {@inheritDoc} */
	public final void setTabOrder(int tabOrder) {
		// Zero is allowed. This value is kept separately from the tab order of buttons.
		Assert.isLegal(tabOrder >= 0, "The argument \"tabOrder\" cannot be negative");
		if (tabOrder == this.tabOrder) return;
		int oldValue = this.tabOrder;
		this.tabOrder = tabOrder;
		getPropertyChangeSupport().firePropertyChange("tabOrder", oldValue, this.tabOrder);
	}

	/**
	 * Performs any additional housekeeping necessary to ensure the new value
	 * of this field's {@link #getSource()} is consistent within the
	 * application.
	 * 
	 * @param source the new source set through
	 * 		{@link #setSource(IOptionSource)}.
	 */
	protected void sourceChanged(IOptionSource source) {}

}
