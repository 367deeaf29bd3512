package com.norronia.ui.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;

/**
 * Rounded rectangle that is filled only when a local background color is set,
 * and is painted as a plain rectangle when both corner dimensions are zero.
 */
public class RoundedRectangle extends org.eclipse.draw2d.RoundedRectangle {

	public boolean isOpaque() {
		if (getLocalBackgroundColor() != null) {
			return true;
		} else {
			return false;
		}
	}

	public void paint(Graphics graphics) {
		graphics.setAntialias(SWT.ON);
		super.paint(graphics);
	}

	protected void fillShape(Graphics graphics) {
		if (isOpaque()) {
			// With no rounding, the fill is a plain rectangle covering the bounds.
			if (isRectangle()) {
				graphics.fillRectangle(getBounds());
			} else {
				super.fillShape(graphics);
			}
		}
	}

	protected void outlineShape(Graphics graphics) {
		if (isRectangle()) {
			Rectangle r = getBounds();
			// Keeps the stroke inside the bounds. With bounds 0,0,10,10 and lineWidth 3 it draws
			// at 1,1 size 7x7. Width 0 still subtracts 1, because SWT's drawRectangle covers
			// width+1 pixels.
			int x = r.x + lineWidth / 2;
			int y = r.y + lineWidth / 2;
			int w = r.width - Math.max(1, lineWidth);
			int h = r.height - Math.max(1, lineWidth);
			graphics.drawRectangle(x, y, w, h);
		} else {
			super.outlineShape(graphics);
		}
	}

	/**
	 * True only when both corner dimensions are zero.
	 */
	private boolean isRectangle() {
		if (corner.width == corner.height && corner.height == 0) {
			return true;
		} else {
			return false;
		}
	}

}
