/*
 * Type-safe enumeration built on commons-lang Enum with the single constant UNDERLINE.
 */
package com.norronia.core.model;

/**
 * Подчеркивание текста.
 *
 */
public class TextDecoration extends org.apache.commons.lang.enums.Enum {

	/** Подчеркнутый. */
	public static final TextDecoration UNDERLINE = new TextDecoration("UNDERLINE");

	private static final long serialVersionUID = 1L;

	private TextDecoration(String name) {
		super(name);
	}
}
