/*
 * Draw2d rectangle painted with antialiasing. Its interior is filled only when a local background
 * color is set, so an inherited color leaves it unfilled.
 */
package com.norronia.ui.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

public class RectangleFigure extends org.eclipse.draw2d.RectangleFigure {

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
			super.fillShape(graphics);
		}
	}

}
