package com.norronia.generator.shapes;

import com.norronia.core.model.IShape;
import com.norronia.core.model.shapes.Ellipse;
import com.norronia.core.model.shapes.Polyline;
import com.norronia.core.model.shapes.Rectangle;
import com.norronia.core.model.shapes.RoundedRectangle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;

/**
 * Translates a vector shape into a .png raster image.
 */
public final class Rasterizer {

	/**
	 * Scale factor for high resolution rendering.
	 */
	private static final int SCALE = 6;

	/**
	 * Static methods only; never instantiated.
	 */
	private Rasterizer() {

	}

	private static int stretch(float number) {
		// Points to pixels at 6 per point, rounded: a 20 x 10 shape gives 120 x 60 pixels, and 2.5
		// points gives 15.
		return Math.round(SCALE * number);
	}

	private static Color modelColor2SwtColor(com.norronia.core.model.graphics.Color modelColor) {
		return new Color(null, modelColor.getRed(), modelColor.getGreen(), modelColor.getBlue());
	}

	/**
	 * Render a shape to a .png file.
	 * 
	 * @param shapeMould
	 *            Abstract shape whose concrete implementation, e.g.
	 *            {@link Ellipse}, must be provided.
	 * @param pngFileName
	 *            The filename of the output .png file. Must include the file
	 *            extension.
	 */
	public static void saveShapeToPngFile(IShape shapeMould, String pngFileName) {

		// Start coordinates
		int x = 0, y = 0;
		// Coordinates for drawing the outline.
		int x1, y1;
		// Size of the outline area
		int width1, height1;
		// Width and Height after stretching
		int width = stretch(shapeMould.getSize().getWidth());
		int height = stretch(shapeMould.getSize().getHeight());
		// Line Width after stretching
		int lineWidth = stretch(shapeMould.getLineWidth());
		// Adjust Draw Area for Outline
		x1 = x + lineWidth / 2;
		y1 = y + lineWidth / 2;
		width1 = width - lineWidth;
		height1 = height - lineWidth;

		// SWT needs a display to draw here; the tests run under Xvfb where there is none.
		Image graphicImage = new Image(Display.getDefault(), width, height);
		GC gc = new GC(graphicImage);
		// Set FillColor
		gc.setBackground(modelColor2SwtColor((shapeMould.getStyle().getBackgroundColor() == null)
				? com.norronia.core.model.graphics.Color.WHITE : shapeMould.getStyle().getBackgroundColor()));
		// Set Color
		gc.setForeground(shapeMould.isOutline()
				? modelColor2SwtColor((shapeMould.getStyle().getColor() == null)
						? com.norronia.core.model.graphics.Color.BLACK : shapeMould.getStyle().getColor())
				: gc.getBackground());
		// Set Line Width
		gc.setLineWidth(lineWidth);

		// Draw specified shape
		if (shapeMould instanceof RoundedRectangle) {
			// The scaled corner radius serves as both the arc width and the arc height.
			int arcSize = stretch(((RoundedRectangle) shapeMould).getCornerRadius());
			gc.fillRoundRectangle(x, y, width, height, arcSize, arcSize);
			gc.drawRoundRectangle(x1, y1, width1, height1, arcSize, arcSize);
		} else if (shapeMould instanceof Rectangle) {
			gc.fillRectangle(x, y, width, height);
			gc.drawRectangle(x1, y1, width1, height1);
		} else if (shapeMould instanceof Ellipse) {
			gc.fillOval(x, y, width, height);
			gc.drawOval(x1, y1, width1, height1);
		} else if (shapeMould instanceof Polyline) {
			Polyline pl = (Polyline) shapeMould;
			// The image origin is the top left of the bounds, so the end points are taken relative
			// to it before scaling.
			int lx1 = stretch(pl.getStart().getX() - pl.getBounds().getLeft());
			int ly1 = stretch(pl.getStart().getY() - pl.getBounds().getTop());
			int lx2 = stretch(pl.getEnd().getX() - pl.getBounds().getLeft());
			int ly2 = stretch(pl.getEnd().getY() - pl.getBounds().getTop());
			gc.drawLine(lx1, ly1, lx2, ly2);
		}
		// dispose
		gc.dispose();
		// The pixel data is read before the image is disposed; it is not available afterwards.
		ImageData imageData = graphicImage.getImageData();
		graphicImage.dispose();

		// Make pixels of the marker value transparent, all others opaque
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int rgb = imageData.getPixel(i, j);
				if (rgb == 0xFFFFFF00) {
					imageData.setAlpha(i, j, 0);
				} else {
					imageData.setAlpha(i, j, 255);
				}
			}
		}

		// Save the scaled&transparent image data to graphic file
		ImageLoader loader = new ImageLoader();
		loader.data = new ImageData[] { imageData };
		// The name is used as given: the format comes from SWT.IMAGE_PNG, not from the extension.
		loader.save(pngFileName, SWT.IMAGE_PNG);
	}
}
