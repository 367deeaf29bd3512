package com.norronia.core.model;

import org.eclipse.core.runtime.Assert;

/**
 * Represents a base class for shape elements with outlines.
 */
public abstract class AbstractShape extends AbstractBlock implements IShape {
	
	/** The style of the line used to draw the outline. */
	private LineStyle lineStyle = LineStyle.SOLID;
	
	/** The line width of this shape. */
	private float lineWidth;

	/** Indicates whether an outline is drawn around the shape or not. */
	private boolean outline = true;
	
	/** {@inheritDoc} */
	public Object clone() {
		AbstractShape result = (AbstractShape)super.clone();
		result.setLineStyle(getLineStyle());
		// The width starts at 0, so copying a width of 0 fires nothing.
		result.setLineWidth(getLineWidth());
		result.setOutline(isOutline());
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see IShape#getLineStyle()
	 */
	public final LineStyle getLineStyle() {
		return lineStyle;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IShape#getLineWidth()
	 */
	public final float getLineWidth() {
		return lineWidth;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IShape#isOutline()
	 */
	public final boolean isOutline() {
		return outline;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IShape#setLineStyle(LineStyle)
	 */
	public final void setLineStyle(LineStyle lineStyle) {
		Assert.isLegal(lineStyle != null, "The argument \"lineStyle\" cannot be null");
		// Constants compare by equals(), so setting the current line style fires nothing.
		if (lineStyle.equals(this.lineStyle)) return;
		LineStyle oldValue = this.lineStyle;
		this.lineStyle = lineStyle;
		getPropertyChangeSupport().firePropertyChange("lineStyle", oldValue, this.lineStyle);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IShape#setLineWidth(float)
	 */
	public final void setLineWidth(float lineWidth) {
		// NaN fails this check and is rejected. Negative zero passes and, since -0f == 0f, changes
		// nothing when the width is 0.
		Assert.isLegal(lineWidth >= 0f, "The argument \"lineWidth\" cannot be negative");
		if (lineWidth == this.lineWidth) return;
		float oldValue = this.lineWidth;
		this.lineWidth = lineWidth;
		// Boxed because PropertyChangeSupport has no float overload.
		getPropertyChangeSupport().firePropertyChange("lineWidth", new Float(oldValue), new Float(this.lineWidth));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see IShape#setOutline(boolean)
	 */
	public final void setOutline(boolean outline) {
		// The outline starts as true, so only copying false changes a freshly created shape.
		if (outline == this.outline) return;
		boolean oldValue = this.outline;
		this.outline = outline;
		getPropertyChangeSupport().firePropertyChange("outline", oldValue, this.outline);
	}
	
}
