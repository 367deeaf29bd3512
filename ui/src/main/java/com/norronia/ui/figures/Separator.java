/*
 * Draw2d separator line in HORIZONTAL or VERTICAL style, with style-specific insets and a
 * preferred thickness that depends on the background color. On a list background it draws two dark
 * edge lines. Otherwise it draws a dark leading edge and a light trailing edge for a beveled look.
 */
package com.norronia.ui.figures;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

public class Separator extends Figure {

	/** Horizontal style */
	public static final int HORIZONTAL = 0;

	private static final Insets HORIZONTAL_INSETS = new Insets(1, 3, 2, 4);

	/** Vertical style */
	public static final int VERTICAL = 1;
	
	private static final Insets VERTICAL_INSETS = new Insets(3, 1, 4, 2);

	private int style;

	/**
	 * Any other style makes Assert.isLegal throw an IllegalArgumentException, so construction
	 * fails.
	 */
	public Separator(int style) {
		Assert.isLegal(
			style == HORIZONTAL || style == VERTICAL,
			"The argument \"style\" must be equal to Separator.HORIZONTAL or Separator.VERTICAL");
		this.style = style;
	}

	/**
	 * @see org.eclipse.draw2d.Figure#getInsets()
	 */
	public Insets getInsets() {
		switch (style)  {
			case HORIZONTAL:
				return HORIZONTAL_INSETS;
			case VERTICAL:
				return VERTICAL_INSETS;
			default:
				return super.getInsets();
		}
	}

	/**
	 * Only the thickness across the style's axis is set: 4 pixels on the button color and 5
	 * otherwise. The other dimension comes straight from the caller's hint.
	 */
	public Dimension getPreferredSize(int wHint, int hHint) {
		switch (style) {
			case HORIZONTAL:
				hHint = getBackgroundColor() == ColorConstants.button ? 4 : 5;
				break;
			case VERTICAL:
				wHint = getBackgroundColor() == ColorConstants.button ? 4 : 5;
			default:
		}
		if (getBackgroundColor() == ColorConstants.button) {
			return new Dimension(wHint, hHint);
		} else {
			return new Dimension(wHint, hHint);	
		}
	}

	public int getStyle() {
		return style;
	}

	/**
	 * Lines are drawn on the client area, so the insets decide how far each line sits from the
	 * edges of the bounds.
	 */
	protected void paintFigure(Graphics g) {
		Rectangle r = getClientArea();

		if (getBackgroundColor() == ColorConstants.listBackground) {
			g.setForegroundColor(ColorConstants.buttonDarker);
			switch (style) {
				case HORIZONTAL:
					g.drawLine(r.getTopLeft(), r.getTopRight());
					g.drawLine(r.getBottomLeft(), r.getBottomRight());
					break;
				case VERTICAL:
					g.drawLine(r.getTopLeft(), r.getBottomLeft());
					g.drawLine(r.getTopRight(), r.getBottomRight());
					break;
				default:
					;
			}
		} else {
			/** Draw leading */
			g.setForegroundColor(ColorConstants.buttonDarker);
			g.drawLine(r.getBottomLeft(), r.getTopLeft());
			g.drawLine(r.getTopLeft(), r.getTopRight());

			/** Draw trailing */
			g.setForegroundColor(ColorConstants.buttonLightest);
			g.drawLine(r.getBottomLeft(), r.getBottomRight());
			g.drawLine(r.getBottomRight(), r.getTopRight());
		}
	}

}
