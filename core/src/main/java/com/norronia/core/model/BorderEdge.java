/*
 * Describes one side of a border: a required style, an optional color, and an optional width. It
 * has no setters. A width of -1 means the edge has none of its own, and getWidth then falls back
 * to the style's default. equals and hashCode compare the stored width, not the effective one. So
 * an edge built with SOLID and width 1 differs from one built with SOLID alone, even though both
 * report a width of 1.
 */
package com.norronia.core.model;

import com.norronia.core.model.graphics.Color;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * One side of a border.
 */
public class BorderEdge implements Serializable {

	/**
	 * Edge with the {@link BorderStyle#NONE} style and no color.
	 */
	public static final BorderEdge NO_EDGE = new BorderEdge(BorderStyle.NONE);

	private static final long serialVersionUID = 1L;

	private Color color;

	private BorderStyle style;

	/**
	 * The value -1 means no width was given. The width constructors reject negatives, so -1 cannot
	 * come from a caller.
	 */
	private float width = -1;

	public BorderEdge(BorderStyle style) {
		Assert.isLegal(style != null, "The argument \"style\" cannot be null");
		this.style = style;
	}

	public BorderEdge(BorderStyle style, Color color) {
		this(style);
		this.color = color;
	}

	public BorderEdge(BorderStyle style, float width) {
		this(style);
		Assert.isLegal(width >= 0, "The argument \"width\" cannot be negative");
		this.width = width;
	}

	public BorderEdge(BorderStyle style, float width, Color color) {
		this(style, width);
		this.color = color;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		else if (obj instanceof BorderEdge) {
			BorderEdge other = (BorderEdge) obj;
			// Styles are compared by identity, which relies on each BorderStyle constant being a
			// single shared instance. Colors may be null on either side.
			if (ObjectUtils.equals(color, other.color) && width == other.width
				&& style == other.style)
			{
				return true;
			}
		}
		return false;
	}

	public final Color getColor() {
		return color;
	}

	public final BorderStyle getStyle() {
		return style;
	}

	/**
	 * Width set for this edge if any, otherwise the width of {@link #getStyle()}.
	 */
	public final float getWidth() {
		// For example, an edge built with DOUBLE and no width reports 3, and one built with DOUBLE
		// and width 0.5 reports 0.5. An explicit 0 is kept, because only negative values fall
		// through.
		return width >= 0 ? width : style.getWidth();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(color).append(width).append(style).toHashCode();
	}

}
