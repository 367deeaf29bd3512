package com.norronia.core.model;

/**
 * Виды контроля совпадения.
 */
public final class TextFieldMatchType extends org.apache.commons.lang.enums.Enum {

	/** Совпадение с указанным полем. */
	public static final TextFieldMatchType FIELD = new TextFieldMatchType("FIELD");

	/** Совпадение со строкой. */
	public static final TextFieldMatchType STRING = new TextFieldMatchType("STRING");

	private static final long serialVersionUID = 1L;

	/**
	 * The private constructor fixes the match kinds to FIELD and STRING.
	 */
	private TextFieldMatchType(String name) {
		super(name);
	}
}
