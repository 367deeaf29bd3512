package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.graphics.Point;
import com.norronia.core.model.graphics.Rectangle;

/**
 * Represents an element that occupies an area on the form.
 */
public interface IBoundable {

	/**
	 * Computes the preferred size of this element.
	 * 
	 * @param metrics the way to measure the fonts. Cannot be <code>null</code>.
	 * @return the preferred size. Never <code>null</code>.
	 */
	public Dimension computeSize(IFontMetrics metrics);

	/**
	 * Returns the area of this element.
	 * 
	 * @return the bounds. Never <code>null</code>.
	 */
	public Rectangle getBounds();

	/**
	 * Returns the location of this element.
	 * 
	 * @return the top left corner of the bounds. Never <code>null</code>.
	 */
	public Point getLocation();

	/**
	 * Returns the size of this element.
	 * 
	 * @return the size of the bounds. Never <code>null</code>.
	 */
	public Dimension getSize();

	/**
	 * Sets the area of this element.
	 * 
	 * @param bounds the new bounds. Cannot be <code>null</code>.
	 */
	public void setBounds(Rectangle bounds);

}
