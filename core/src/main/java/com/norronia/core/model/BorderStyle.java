/*
 * Enumerates border line styles on top of Commons Lang's Enum, each with a default width.
 * BorderEdge.getWidth returns that width for edges that have no width of their own.
 */
package com.norronia.core.model;

import org.eclipse.core.runtime.Assert;

/**
 * Border line styles, each with a default width.
 */
public final class BorderStyle extends org.apache.commons.lang.enums.Enum {

	public static final BorderStyle DASHED = new BorderStyle("DASHED", 1);

	public static final BorderStyle DOTTED = new BorderStyle("DOTTED", 1);

	public static final BorderStyle DOUBLE = new BorderStyle("DOUBLE", 3);

	public static final BorderStyle GROOVE = new BorderStyle("GROOVE", 2);

	public static final BorderStyle INSET = new BorderStyle("INSET", 2);

	/**
	 * Its width of 0 is what BorderEdge.NO_EDGE reports.
	 */
	public static final BorderStyle NONE = new BorderStyle("NONE", 0);

	public static final BorderStyle OUTSET = new BorderStyle("OUTSET", 2);

	public static final BorderStyle RIDGE = new BorderStyle("RIDGE", 2);

	public static final BorderStyle SOLID = new BorderStyle("SOLID", 1);

	private static final long serialVersionUID = 1L;

	private int width;

	/**
	 * The constructor is private, so the constants above are the only instances. The name passed
	 * to Enum identifies each constant.
	 */
	private BorderStyle(String name, int width) {
		super(name);
		Assert.isLegal(width >= 0, "The argument \"width\" cannot be negative");
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

}
