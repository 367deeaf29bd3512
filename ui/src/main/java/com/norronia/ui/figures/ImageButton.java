/*
 * A draw2d clickable whose whole look comes from images chosen by its button model's state.
 * paintClientArea asks the state getters for an image, and each getter falls back along a chain
 * that ends at the plain image when its own image is unset. containsPoint tests clicks against the
 * outline mask, or else against the plain image's transparency, and caches their pixel data until
 * the matching setter clears it. Preferred size is the largest of all set images. Each setter
 * revalidates and repaints only when the value really changes.
 */
package com.norronia.ui.figures;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;

public class ImageButton extends Clickable {

	/**
	 * State images; any one left null is replaced by the fallbacks in the getters below.
	 */
	private Image disabledImage;
	private Image disabledSelectedImage;
	private Image image;
	/**
	 * Pixel data of image, read lazily by containsPoint and reset to null by setImage so it never
	 * outlives the image it came from.
	 */
	private ImageData imageData;
	private Image outlineMask;
	/**
	 * Pixel data of outlineMask, cached the same way and reset by setOutlineMask.
	 */
	private ImageData outlineMaskData;
	
	private Image pressedImage;
	private Image rolloveredImage;
	private Image rolloveredSelectedImage;
	private Image selectedImage;
	
	public ImageButton() {
		super();
	}

	
	/**
	 * Style bits go to Clickable.setStyle, which can, for example, make the button a toggle so
	 * that the selected images come into play.
	 */
	public ImageButton(int style) {
		super();
		setStyle(style);
	}

	/**
	 * @see Figure#containsPoint(int, int)
	 */
	public boolean containsPoint(int x, int y) {
		// Incoming x and y are in the parent's coordinates, so they are shifted by the client area
		// origin to index pixels; a point at (105, 40) with the client area at (100, 30) tests
		// pixel (5, 10).
		Rectangle clientArea = getClientArea();
		int localX = x - clientArea.x;
		int localY = y - clientArea.y;
		
		if (outlineMask != null) {
			// A point outside the mask's bounds skips the mask and falls through to the plain
			// rectangle test at the end.
			if (outlineMask.getBounds().contains(localX, localY)) {
				if (outlineMaskData == null)
					outlineMaskData = outlineMask.getImageData();
				// With a mask, a pixel value of 0 counts as inside the button and any other value
				// as outside.
				if (outlineMaskData.getPixel(localX, localY) == 0)
					return true;
				else
					return false;
			}
		} else if (image != null && image.getBounds().contains(localX, localY)) {
			if (imageData == null)
				imageData = image.getImageData();
			// Reached only when no outline mask is set; an image with no transparency matches none
			// of the cases and falls through to the rectangle test.
			switch(imageData.getTransparencyType()) {
			case SWT.TRANSPARENCY_PIXEL:
				// A pixel equal to the transparent pixel value is a miss.
				if (imageData.getPixel(localX, localY) != imageData.transparentPixel)
					return true;
				else
					return false;
			case SWT.TRANSPARENCY_MASK:
				if (imageData.getTransparencyMask().getPixel(localX, localY) != 0)
					return true;
				else
					return false;
			// Any nonzero alpha counts as a hit, so even faint pixels are clickable.
			case SWT.TRANSPARENCY_ALPHA:
				if (imageData.getAlpha(localX, localY) != 0)
					return true;
				else
					return false;
			}
		}
		return super.containsPoint(x, y);		
	}

	/**
	 * Returns the disabledImage.
	 * @return Image
	 */
	public Image getDisabledImage() {
		// The disabled image falls back straight to the plain image.
		if (disabledImage == null)
			return getImage();
		return disabledImage;
	}

	/**
	 * Returns the disabledSelectedImage.
	 * @return Image
	 */
	public Image getDisabledSelectedImage() {
		// Chain: disabled selected, then selected, then pressed, then the plain image.
		if (disabledSelectedImage == null)
			return getSelectedImage();
		return disabledSelectedImage;
	}

	/**
	 * Returns the image.
	 * @return Image
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * @return Returns the outlineMask.
	 */
	public Image getOutlineMask() {
		return outlineMask;
	}

	/**
	 * Returns the pressedImage.
	 * @return Image
	 */
	public Image getPressedImage() {
		if (pressedImage == null)
			return getImage();
		return pressedImage;
	}

	/**
	 * Returns the rolloveredImage.
	 * @return Image
	 */
	public Image getRolloveredImage() {
		if (rolloveredImage == null)
			return getImage();
		return rolloveredImage;
	}

	/**
	 * Returns the rolloveredSelectedImage.
	 * @return Image
	 */
	public Image getRolloveredSelectedImage() {
		// Chain: rollovered selected, then selected, then pressed, then the plain image.
		if (rolloveredSelectedImage == null)
			return getSelectedImage();
		return rolloveredSelectedImage;
	}

	/**
	 * Returns the selectedImage.
	 * @return Image
	 */
	public Image getSelectedImage() {
		if (selectedImage == null)
			return getPressedImage();
		return selectedImage;
	}

	/**
	 * Sets the disabledImage.
	 * @param disabledImage The disabledImage to set
	 */
	public void setDisabledImage(Image disabledImage) {
		// ObjectUtils.equals treats two nulls as equal, so setting the same value again, null
		// included, skips revalidate and repaint.
		if (ObjectUtils.equals(disabledImage, this.disabledImage))
			return;
		this.disabledImage = disabledImage;
		if (this.disabledImage != null)
			Geometry.getSize(this.disabledImage.getBounds());
		revalidate();
		repaint();
	}

	/**
	 * Sets the disabledSelectedImage.
	 * @param disabledSelectedImage The disabledSelectedImage to set
	 */
	public void setDisabledSelectedImage(Image disabledSelectedImage) {
		if (ObjectUtils.equals(disabledSelectedImage, this.disabledSelectedImage))
			return;
		this.disabledSelectedImage = disabledSelectedImage;
		revalidate();
		repaint();
	}

	/**
	 * Sets the image.
	 * @param image The image to set
	 */
	public void setImage(Image image) {
		if (ObjectUtils.equals(image, this.image))
			return;
		this.image = image;
		// Drops the cached pixels so containsPoint reads them from the new image.
		imageData = null;
		revalidate();
		repaint();
	}

	/**
	 * @param outlineMask The outlineMask to set.
	 */
	public void setOutlineMask(Image outlineMask) {
		if (ObjectUtils.equals(outlineMask, this.outlineMask))
			return;
		this.outlineMask = outlineMask;
		outlineMaskData = null;
		revalidate();
		repaint();
	}

	public Dimension getPreferredSize(int wHint, int hHint) {
		// When both hints are given, the images are not consulted at all.
		if (wHint != -1 && hHint != -1)
			return new Dimension(wHint, hHint);
		// Takes the component-wise maximum over every set image so the figure fits any state; a
		// 16x16 image plus a 20x12 pressed image gives 20x16, and a width hint of 30 then gives
		// 30x16.
		Point size = new Point(0, 0);
		if (disabledImage != null)
			size = Geometry.max(size, Geometry.getSize(disabledImage.getBounds()));
		if (disabledSelectedImage != null)
			size = Geometry.max(size, Geometry.getSize(disabledSelectedImage.getBounds()));
		if (image != null)
			size = Geometry.max(size, Geometry.getSize(image.getBounds()));
		if (pressedImage != null)
			size = Geometry.max(size, Geometry.getSize(pressedImage.getBounds()));
		if (rolloveredImage != null)
			size = Geometry.max(size, Geometry.getSize(rolloveredImage.getBounds()));
		if (rolloveredSelectedImage != null)
			size = Geometry.max(size, Geometry.getSize(rolloveredSelectedImage.getBounds()));
		if (selectedImage != null)
			size = Geometry.max(size, Geometry.getSize(selectedImage.getBounds()));
		if (outlineMask != null)
			size = Geometry.max(size, Geometry.getSize(outlineMask.getBounds()));
		if (wHint != -1)
			size.x = wHint;
		if (hHint != -1)
			size.y = hHint;
		return new Dimension(size.x, size.y);
	}

	/**
	 * Sets the pressedImage.
	 * @param pressedImage The pressedImage to set
	 */
	public void setPressedImage(Image pressedImage) {
		if (ObjectUtils.equals(pressedImage, this.pressedImage))
			return;
		this.pressedImage = pressedImage;
		revalidate();
		repaint();
	}

	/**
	 * Sets the rolloveredImage.
	 * @param rolloveredImage The rolloveredImage to set
	 */
	public void setRolloveredImage(Image rolloveredImage) {
		if (ObjectUtils.equals(rolloveredImage, this.rolloveredImage))
			return;
		this.rolloveredImage = rolloveredImage;
		// Rollover tracking is on only while one of the two rollover images is set, so mouse-over
		// changes the model only when there is an image to show for it.
		setRolloverEnabled(this.rolloveredImage != null 
				|| rolloveredSelectedImage != null);
		revalidate();
		repaint();
	}

	/**
	 * Sets the rolloveredSelectedImage.
	 * @param rolloveredSelectedImage The rolloveredSelectedImage to set
	 */
	public void setRolloveredSelectedImage(Image rolloveredSelectedImage) {
		if (ObjectUtils.equals(rolloveredSelectedImage, this.rolloveredSelectedImage))
			return;
		this.rolloveredSelectedImage = rolloveredSelectedImage;
		setRolloverEnabled(rolloveredImage != null 
				|| this.rolloveredSelectedImage != null);
		revalidate();
		repaint();
	}

	/**
	 * Sets the selectedImage.
	 * @param selectedImage The selectedImage to set
	 */
	public void setSelectedImage(Image selectedImage) {
		if (ObjectUtils.equals(selectedImage, this.selectedImage))
			return;
		this.selectedImage = selectedImage;
		revalidate();
		repaint();
	}

	/**
	 * @see IFigure#paint(Graphics)
	 */
	public void paint(Graphics graphics) {
		super.paint(graphics);
	}

	/**
	 * @see Figure#paintClientArea(Graphics)
	 */
	protected void paintClientArea(Graphics graphics) {
		ButtonModel model = getModel();
		Image currentImage;
		// Disabled wins over every other state, and pressed wins over mouse-over and selection, so
		// a pressed button shows getPressedImage even when it is selected.
		if (model.isEnabled()) {
			if (model.isPressed()) {
				currentImage = getPressedImage();
			} else if (model.isMouseOver()) {
				if (model.isSelected())
					currentImage = getRolloveredSelectedImage();
				else
					currentImage = getRolloveredImage();
			} else {
				if (model.isSelected())
					currentImage = getSelectedImage();
				else
					currentImage = getImage();
			}
		} else {
			if (model.isSelected())
				currentImage = getDisabledSelectedImage();
			else
				currentImage = getDisabledImage();
		}
		// The image is null only when the plain image and the relevant state images are all unset;
		// then nothing is drawn.
		if (currentImage == null)
			return;
		org.eclipse.swt.graphics.Rectangle imageBounds = currentImage.getBounds();
		Rectangle clientArea = getClientArea();
		
		// Centres the image; a 16x16 image in a 40x20 client area at (0, 0) is drawn at (12, 2),
		// and an image larger than the area gets negative offsets and overhangs equally on both
		// sides.
		graphics.drawImage(currentImage, clientArea.x + (clientArea.width - imageBounds.width) / 2,
				clientArea.y + (clientArea.height - imageBounds.height) / 2);
	}

	public void removeNotify() {
		super.removeNotify();
		// Clears transient mouse states when the figure leaves its parent, so a button removed
		// while hovered or held does not show the rollover or pressed image when it is added
		// again.
		ButtonModel model = getModel();
		if (model != null) {
			model.setArmed(false);
			model.setMouseOver(false);
			model.setPressed(false);
		}
	}
}
