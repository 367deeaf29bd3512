package com.norronia.ui.figures;

import org.eclipse.draw2d.AbstractLabeledBorder;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.LabeledContainer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * By default, this figure is non-opaque. Setting a non-<code>null</code>
 * background color makes it opaque.
 */
public class FieldSet
    extends LabeledContainer
{

    /**
     * Constructor.
     */
    public FieldSet() {
        // Calls super because this class's own setOpaque does nothing.
        super.setOpaque(false);
    }

    /**
     * @see org.eclipse.draw2d.Figure#getForegroundColor()
     */
    public Color getForegroundColor() {
        // Requires the labeled border to be an AbstractLabeledBorder, otherwise the cast throws.
        // The text color stands in for the foreground color.
        AbstractLabeledBorder border = (AbstractLabeledBorder) getLabeledBorder();
        if (border != null) {
            return border.getTextColor();
        } else {
            return super.getForegroundColor();
        }
    }

    /**
     * Reveals whether this figure is opaque.
     * @return <code>true</code> if this figure is opaque
     *
     * @see org.eclipse.draw2d.Figure#isOpaque()
     */
    public final boolean isOpaque() {
        return super.isOpaque();
    }

    /**
     * Sets the background color and makes this figure opaque. If the
     * background color is <code>null</code>, the list background color is set
     * and this figure is made non-opaque.
     * @param color
     *            The new background color
     *
     * @see org.eclipse.draw2d.Figure#setBackgroundColor(org.eclipse.swt.graphics.Color)
     */
    public final void setBackgroundColor(Color color) {
        if (color != null) {
            super.setBackgroundColor(color);
            super.setOpaque(true);
        } else {
            // Null still stores listBackground, so this path never leaves a null color, but the
            // figure becomes transparent.
            super.setBackgroundColor(ColorConstants.listBackground);
            super.setOpaque(false);
        }
    }

    /**
     * Sets the border of this Figure to <code>border</code>, keeping the text
     * color of the previous labeled border.
     *
     * @param border
     *            The new border
     *
     * @see org.eclipse.draw2d.Figure#setBorder(org.eclipse.draw2d.Border)
     */
    public void setBorder(Border border) {
        // Read before the border is replaced so its text color can carry over.
        AbstractLabeledBorder oldBorder = (AbstractLabeledBorder) getLabeledBorder();

        super.setBorder(border);
        if (oldBorder != null) {
            // Goes through setForegroundColor, so the color lands on the new labeled border if
            // there is one.
            setForegroundColor(oldBorder.getTextColor());
        }
    }

    /**
     * Overridden so always invalidate the whole tree.
     * @param f
     *            the font
     *
     * @see org.eclipse.draw2d.Figure#setFont(org.eclipse.swt.graphics.Font)
     */
    public void setFont(Font f) {
        super.setFont(f);
        // Children and the border's title size depend on the font, so the whole tree must lay out
        // again.
        invalidateTree();
    }

    /**
     * @see org.eclipse.draw2d.Figure#setForegroundColor(org.eclipse.swt.graphics.Color)
     */
    public void setForegroundColor(Color color) {
        AbstractLabeledBorder border = (AbstractLabeledBorder) getLabeledBorder();
        if (border != null) {
            // A null color becomes black on the border.
            border.setTextColor(color == null ? ColorConstants.black : color);
        } else {
            super.setForegroundColor(color);
        }
    }

    /**
     * Does nothing; opacity follows the background color.
     * @param opaque
     *         ignored
     */
    public final void setOpaque(boolean opaque) {

    }

    /**
     * @see org.eclipse.draw2d.LabeledContainer#useLocalCoordinates()
     */
    protected final boolean useLocalCoordinates() {
        // Children are positioned relative to this figure's own bounds.
        return true;
    }
}
