package com.norronia.core.model;

import java.util.List;

/**
 * Represents a field whose value is chosen among options.
 */
public interface IOptionField extends IField, ITabable {

	/**
	 * Indicates whether the given option is one of the options.
	 * 
	 * @param option the option to look for.
	 * @return <code>true</code> if the option is one of the options.
	 */
	public boolean contains(Option option);

	/**
	 * Returns the index of the given option.
	 * 
	 * @param option the option to look for.
	 * @return the index, or <code>-1</code> if the option is not one of the options.
	 */
	public int getIndexOf(Option option);

	/**
	 * Returns the option at the given index.
	 * 
	 * @param index the index of the option.
	 * @return the option.
	 */
	public Option getOption(int index);

	/**
	 * Returns the number of options.
	 * 
	 * @return the number of options.
	 */
	public int getOptionCount();

	/**
	 * Returns the options.
	 * 
	 * @return an unmodifiable list of {@link Option}s. Never <code>null</code>.
	 */
	public List getOptions();

	/**
	 * Returns the source of the options.
	 * 
	 * @return the source. Never <code>null</code>.
	 */
	public IOptionSource getSource();

	/**
	 * Indicates whether the options are computed rather than given by the user.
	 * 
	 * @return <code>true</code> if the options are computed.
	 */
	public boolean isDynamic();

	/**
	 * Indicates whether there is no option.
	 * 
	 * @return <code>true</code> if there is no option.
	 */
	public boolean isEmpty();

	/**
	 * Sets a static list of options.
	 * 
	 * @param options the list of {@link Option}s. Cannot be <code>null</code>.
	 */
	public void setOptions(List options);

	/**
	 * Sets the source of the options.
	 * 
	 * @param source the new source. Cannot be <code>null</code>.
	 */
	public void setSource(IOptionSource source);

}
