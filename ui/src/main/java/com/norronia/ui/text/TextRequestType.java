/*
 * Defines a closed set of text request kinds as commons-lang Enum constants, so each kind is one
 * shared instance and request types can be compared by identity.
 */
package com.norronia.ui.text;

import org.apache.commons.lang.enums.Enum;

public final class TextRequestType extends Enum {

	private static final long serialVersionUID = 1L;

	public static final TextRequestType BACKSPACE = new TextRequestType("BACKSPACE");
	public static final TextRequestType DELETE = new TextRequestType("DELETE");
	public static final TextRequestType INDENT = new TextRequestType("INDENT");
	public static final TextRequestType INSERT = new TextRequestType("INSERT");
	public static final TextRequestType NEW_LINE = new TextRequestType("NEW_LINE");
	public static final TextRequestType OVERWRITE = new TextRequestType("OVERWRITE");
	public static final TextRequestType REMOVE_SELECTION = new TextRequestType("REMOVE_SELECTION");
	public static final TextRequestType UNINDENT = new TextRequestType("UNINDENT");

	/**
	 * The constructor is private, so the eight constants above are the only instances, and each
	 * name handed to the Enum superclass must be unique within this class.
	 */
	private TextRequestType(String name) {
		super(name);
	}

}
