package com.norronia.core.model;

/**
 * Represents a block drawn as a shape with an outline.
 */
public interface IShape extends IBlock {

	/**
	 * Returns the style of the line used to draw the outline.
	 * 
	 * @return the line style. Never <code>null</code>.
	 */
	public LineStyle getLineStyle();

	/**
	 * Returns the width of the outline.
	 * 
	 * @return the line width. Never negative.
	 */
	public float getLineWidth();

	/**
	 * Indicates whether an outline is drawn around the shape.
	 * 
	 * @return <code>true</code> if the outline is drawn.
	 */
	public boolean isOutline();

	/**
	 * Sets the style of the line used to draw the outline.
	 * 
	 * @param lineStyle the new line style. Cannot be <code>null</code>.
	 */
	public void setLineStyle(LineStyle lineStyle);

	/**
	 * Sets the width of the outline.
	 * 
	 * @param lineWidth the new line width. Cannot be negative.
	 */
	public void setLineWidth(float lineWidth);

	/**
	 * Sets whether an outline is drawn around the shape.
	 * 
	 * @param outline <code>true</code> to draw the outline.
	 */
	public void setOutline(boolean outline);

}
