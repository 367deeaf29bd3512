package com.norronia.core.model;

import com.norronia.core.model.graphics.Image;

/**
 * Represents an element displaying an image.
 */
public interface IImageable {

	/**
	 * Returns the text description of the image.
	 * 
	 * @return the description, or <code>null</code> for none.
	 */
	public String getDescription();

	/**
	 * Returns the image.
	 * 
	 * @return the image, or <code>null</code> for none.
	 */
	public Image getImage();

	/**
	 * Sets the text description of the image.
	 * 
	 * @param description the new description, or <code>null</code> for none.
	 */
	public void setDescription(String description);

	/**
	 * Sets the image.
	 * 
	 * @param image the new image, or <code>null</code> for none.
	 */
	public void setImage(Image image);

}
