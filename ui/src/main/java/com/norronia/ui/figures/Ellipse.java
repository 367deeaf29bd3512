package com.norronia.ui.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

public class Ellipse
    extends org.eclipse.draw2d.Ellipse
{

    /**
     * @see org.eclipse.draw2d.Shape#isOpaque()
     */
    public boolean isOpaque() {
        // Only a color set on this figure counts. An inherited background leaves the ellipse
        // unfilled, so only its outline is drawn.
        if (getLocalBackgroundColor() != null) {
            return true;
        }
        
        return false;
    }

    /**
     * @see org.eclipse.draw2d.Shape#paintFigure(org.eclipse.draw2d.Graphics)
     */
    public void paintFigure(Graphics graphics) {
        // Set before super paints, so both fill and outline are antialiased.
        graphics.setAntialias(SWT.ON);
        super.paintFigure(graphics);
    }

    /**
     * Fills the shape only if it has a non-<code>null</code> local
     * background color.
     * @param graphics
     *          the graphics to paint with
     */
    protected void fillShape(Graphics graphics) {
        if (isOpaque()) {
            super.fillShape(graphics);
        }
    }
}
