package com.norronia.core.model;

/**
 * Выравнивание текста. Значение по умолчанию - LEFT.
 *
 */
public class TextAlign extends org.apache.commons.lang.enums.Enum {

	/** По центру. */
	public static final TextAlign CENTER = new TextAlign("CENTER");

	/** Слева. */
	public static final TextAlign LEFT = new TextAlign("LEFT");

	/** Справа. */
	public static final TextAlign RIGHT =new TextAlign("RIGHT");

	private static final long serialVersionUID = 1L;

	/**
	 * The private constructor limits the values to CENTER, LEFT and RIGHT, so name lookups resolve
	 * only to these three.
	 */
	private TextAlign(String name) {
		super(name);
	}
}
