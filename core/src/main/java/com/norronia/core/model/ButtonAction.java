package com.norronia.core.model;

/**
 * ButtonAction specifies the action to perform when a button is
 * activated.
 * 
 */
public final class ButtonAction extends org.apache.commons.lang.enums.Enum {

	public static final ButtonAction NONE = new ButtonAction("NONE");
	public static final ButtonAction RESET = new ButtonAction("RESET");
	public static final ButtonAction SUBMIT = new ButtonAction("SUBMIT");

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor is private, so NONE, RESET and SUBMIT are the only instances and ==
	 * comparisons hold.
	 */
	private ButtonAction(final String name) {
		super(name);
	}

}
