/*
 * Holds an editable label and value next to an Option, so the strings can change without this
 * class changing the Option. The Option constructor copies its label and value, and the
 * no-argument constructor leaves all three fields null.
 */
package com.norronia.ui.properties.dialogs;

import com.norronia.core.model.Option;

/**
 * The OptionItem wraps an Option instance and allows for editing the Option
 * properties.
 */
public class OptionItem
{
	String label = null;
	Option option = null;
	String value = null;

	public OptionItem()
	{
		this(null, null, null);
	}

	public OptionItem(Option option)
	{
		// A null option gives a null label and value instead of dereferencing it.
		this(
				( null == option ) ? null : option.getLabel(),
				( null == option ) ? null : option.getValue(),
				option);
	}

	public OptionItem(String aLabel, String aValue, Option anOption)
	{
		label = aLabel;
		value = aValue;
		option = anOption;
	}

	public String getLabel()
	{
		return label;
	}

	public Option getOption()
	{
		return option;
	}

	public String getValue()
	{
		return value;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public void setOption(Option option)
	{
		this.option = option;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

}
