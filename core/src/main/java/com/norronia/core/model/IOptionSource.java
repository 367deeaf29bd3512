package com.norronia.core.model;

import java.io.Serializable;
import java.util.List;

/**
 * Represents the source of the options of an {@link IOptionField}.
 */
public interface IOptionSource extends Serializable {

	/**
	 * Returns the options.
	 * 
	 * @return an unmodifiable list of {@link Option}s. Never <code>null</code>.
	 */
	public List getOptions();

	/**
	 * Indicates whether the options are computed rather than given by the user.
	 * 
	 * @return <code>true</code> if the options are computed.
	 */
	public boolean isDynamic();

}
