package com.norronia.ui.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

public class ImageFigure
	extends Figure
{

private int alignment = PositionConstants.CENTER;
private Image img;
private Dimension size = new Dimension();
private boolean stretch = false;

/**
 * Returns the image that this ImageFigure is currently displaying.
 * @return Image being displayed
 */
public Image getImage() {
	return img;
}

/**
 * @see IFigure#getMinimumSize(int, int)
 */
public Dimension getMinimumSize(int wHint, int hHint) {	
	Insets insets = getInsets();
	// Only the insets count toward the minimum, so a layout may shrink this figure below the image
	// size and clip the image.
	return new Dimension(insets.getWidth(), insets.getHeight());
}

/**
 * @see IFigure#getPreferredSize(int, int)
 */
public Dimension getPreferredSize(int wHint, int hHint) {
	// With no insets the cached size field itself is returned; otherwise a new expanded Dimension
	// is returned, e.g. a 32x16 image with 2-pixel insets on each side gives 36x20.
	if (IFigure.NO_INSETS.equals(getInsets()))
		return size;
	Insets insets = getInsets();
	return size.getExpanded(insets.getWidth(), insets.getHeight());
}

/**
 * Indicates whether the image of this ImageFigure should be
 * stretched to fill the ImageFigure. Defaults to false.
 * @return The stretch property
 */
public boolean isStretch() {
	return stretch;
}

/**
 * Sets the alignment property of this ImageFigure. This specifies how the
 * image will be aligned within the ImageFigure. Valid values are combinations
 * of {@link PositionConstants#TOP}, {@link PositionConstants#BOTTOM},
 * {@link PositionConstants#LEFT}, {@link PositionConstants#RIGHT}, and
 * {@link PositionConstants#CENTER}.
 * 
 * <P>If the TOP and BOTTOM flags are both set, the results are undefined.
 * Similarly if the LEFT and RIGHT flags are both set.
 * 
 * @param align The new alignment
 */
public void setAlignment(int align) {
	if (align == alignment)
		return;
	alignment = align;
	revalidate();
	repaint();
}

/**
 * Sets the image this ImageFigure is to display and repaints itself.
 * @param image The new image
 */
public void setImage(Image image) {
	// Identity comparison, so passing the same Image object again does nothing.
	if (img == image)
		return;
	img = image;
	if (img != null)
		size = new Rectangle(image.getBounds()).getSize();
	else 
		size = new Dimension();
	revalidate();
	repaint();
}

/**
 * Sets the stretch property. When stretch is true, this ImageFigure will fill
 * itself with the Image it is displaying, modifying the aspect ratio if
 * necessary. When false, the image is left alone, and the alignment property
 * determines its display location within this ImageFigure.
 * 
 * @param value True when stretching is enabled
 * @see #setAlignment(int)
 */	
public void setStretch(boolean value) {
	if (value == stretch)
		return;
	stretch = value;
	revalidate();
	repaint();
}

/**
 * @see Figure#paintFigure(Graphics)
 */
protected void paintFigure(Graphics graphics) {
	super.paintFigure(graphics);
	if (getImage() == null)
		return;
	Rectangle area = getClientArea();
	// An empty client area leaves nowhere to draw.
	if (area.isEmpty())
		return;
	if (isStretch()) {
		// Stretching scales the whole image into the client area, ignoring alignment and aspect
		// ratio.
		graphics.drawImage(getImage(),
			new Rectangle(getImage().getBounds()),
			area);
		return;
	}
	int x, y;
	// If both TOP and BOTTOM are set, neither case matches and the image is centred. For example,
	// area y 10, height 50 and image height 20 gives y = 10 + 15 = 25.
	switch (alignment & (PositionConstants.TOP | PositionConstants.BOTTOM)) {
		case PositionConstants.TOP:
			y = area.y;
			break;
		case PositionConstants.BOTTOM:
			y = area.y + area.height - size.height;
			break;
		default:
			y = area.y + (area.height - size.height) / 2;
	}
	switch (alignment & (PositionConstants.LEFT | PositionConstants.RIGHT)) {
		case PositionConstants.LEFT:
			x = area.x;
			break;
		case PositionConstants.RIGHT:
			x = area.x + area.width - size.width;
			break;
		default:
			x = area.x + (area.width - size.width) / 2;
	}
	graphics.drawImage(getImage(), x, y);
}
}
