package com.norronia.core.model;

import com.norronia.core.model.graphics.Font;

/**
 * Represents the way to measure a font when rendered, in points.
 */
public interface IFontMetrics {

	/**
	 * Returns the ascent of the given font.
	 * 
	 * @param font the font to measure. Cannot be <code>null</code>.
	 * @return the ascent in points.
	 */
	public float getAscent(Font font);

	/**
	 * Returns the descent of the given font.
	 * 
	 * @param font the font to measure. Cannot be <code>null</code>.
	 * @return the descent in points.
	 */
	public float getDescent(Font font);

	/**
	 * Returns the height of a line of the given font.
	 * 
	 * @param font the font to measure. Cannot be <code>null</code>.
	 * @return the height in points.
	 */
	public float getHeight(Font font);

	/**
	 * Returns the leading of the given font.
	 * 
	 * @param font the font to measure. Cannot be <code>null</code>.
	 * @return the leading in points.
	 */
	public float getLeading(Font font);

}
