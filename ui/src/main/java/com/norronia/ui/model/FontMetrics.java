/*
 * Answers font metric queries in points for the model: each getter converts the model font, asks
 * draw2d's FigureUtilities for its pixel metrics, and converts the chosen value back to points
 * through GraphicsUtils. A single shared instance is exposed, and the private constructor stops
 * other code from creating more.
 */
package com.norronia.ui.model;

import com.norronia.core.model.IFontMetrics;
import com.norronia.core.model.graphics.Font;
import com.norronia.ui.util.GraphicsUtils;

/**
 * Implementation of the <code>IFontMetrics</code> interface for the view layer.
 * 
 */
public class FontMetrics implements IFontMetrics {

    /** The singleton instance */
    public static final FontMetrics INSTANCE = new FontMetrics();

    /**
     * Initializes a new instance of the <code>FontMetrics</code> class.
     */
    private FontMetrics() {
        // Nothing to do
    }

    /** {@inheritDoc} */
    public float getAscent(Font font) {
        // Ascent, descent, height and leading are all vertical measures, so every getter here uses
        // the vertical pixel-to-point conversion.
        return GraphicsUtils.convertVerticalPixelsToPoints(org.eclipse.draw2d.FigureUtilities
            .getFontMetrics(GraphicsUtils.toFont(font)).getAscent());
    }

    /** {@inheritDoc} */
    public float getDescent(Font font) {
        return GraphicsUtils.convertVerticalPixelsToPoints(org.eclipse.draw2d.FigureUtilities
            .getFontMetrics(GraphicsUtils.toFont(font)).getDescent());
    }

    /** {@inheritDoc} */
    public float getHeight(Font font) {
        return GraphicsUtils.convertVerticalPixelsToPoints(org.eclipse.draw2d.FigureUtilities
            .getFontMetrics(GraphicsUtils.toFont(font)).getHeight());
    }

    /** {@inheritDoc} */
    public float getLeading(Font font) {
        return GraphicsUtils.convertVerticalPixelsToPoints(org.eclipse.draw2d.FigureUtilities
            .getFontMetrics(GraphicsUtils.toFont(font)).getLeading());
    }

}
