package com.norronia.core.model;

/**
 * Типы полей ввода.
 */
public class TextFieldType extends org.apache.commons.lang.enums.Enum {

	/** Адрес электронной почты. */
	public static final TextFieldType EMAIL = new TextFieldType("EMAIL");

	/** Совпадение двух полей. */
	public static final TextFieldType MATCH = new TextFieldType("MATCH");

	/** Номер. */
	public static final TextFieldType NUMBER = new TextFieldType("NUMBER");

	/** Международный номер телефона. */
	public static final TextFieldType PHONE_INTERNATIONAL = new TextFieldType("PHONE_INTERNATIONAL");

	/** Номер телефона США. */
	public static final TextFieldType PHONE_US = new TextFieldType("PHONE_US");

	/** Текст. */
	public static final TextFieldType TEXT = new TextFieldType("TEXT");

	private static final long serialVersionUID = 1L;

	/**
	 * The private constructor fixes the set to the six constants above. Code that switches on the
	 * type can cover exactly these.
	 */
	private TextFieldType(String name) {
		super(name);
	}
}
