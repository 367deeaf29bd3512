package com.norronia.ui.model;

import com.norronia.core.model.Border;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.Style;
import com.norronia.core.model.graphics.Insets;
import com.norronia.core.model.graphics.Rectangle;
import com.norronia.ui.util.GraphicsUtils;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.geometry.Dimension;

/**
 * Utility class providing common functionality for an <code>IBlock</code>.
 * 
 */
public class BlockUtils {

    /**
     * Converts the specified bounds to a <code>Rectangle</code>.
     * 
     * @param block the block whose applicable style properties will be used in the conversion
     * @param bounds the bounds, in pixels
     * @return the <code>Rectangle</code>, in points
     */
    public static Rectangle convertBounds(IBlock block, org.eclipse.draw2d.geometry.Rectangle bounds) {
        // Only the size is adjusted for the block's style. The location is converted by
        // GraphicsUtils.toPoint with no insets.
        Assert.isLegal(bounds != null, "The argument \"bounds\" cannot be null");
        return new Rectangle(GraphicsUtils.toPoint(bounds.getLocation()),
            convertSize(block, bounds.getSize()));
    }

    /**
     * Converts the specified bounds to a <code>Rectangle</code>.
     * 
     * @param block the block whose applicable style properties will be used in the conversion
     * @param bounds the bounds, in points
     * @return the <code>Rectangle</code>, in pixels
     */
    public static org.eclipse.draw2d.geometry.Rectangle convertBounds(IBlock block, Rectangle bounds) {
        Assert.isLegal(bounds != null, "The argument \"bounds\" cannot be null");
        return new org.eclipse.draw2d.geometry.Rectangle(GraphicsUtils.toPoint(bounds.getLocation()),
            convertSize(block, bounds.getSize()));
    }

    /**
     * Converts the specified size to a <code>Dimension</code>.
     * 
     * @param block the block whose applicable style properties will be used in the conversion
     * @param size the size, in points
     * @return the <code>Dimension</code>, in pixels
     */
    public static Dimension convertSize(IBlock block, com.norronia.core.model.graphics.Dimension size) {
        // A pixel size covers the content plus padding, border and margin on both sides, while a
        // point size covers the content alone.
        Assert.isLegal(block != null, "The argument \"block\" cannot be null");
        Assert.isLegal(size != null, "The argument \"bounds\" cannot be null");
        float width = size.getWidth();
        float height = size.getHeight();
        // Determine the width, height, and insets
        Style style = block.getStyle();
        Border border = style.getBorder();
        Insets margin = style.getMargin();
        Insets padding = style.getPadding();
        Dimension result = new Dimension();
        // A negative width means unspecified. It maps to -1 and no insets are added.
        if (width >= 0) {
            // Each term is converted separately and then summed, so rounding happens per term.
            // With a 1:1 conversion, width 100, padding 5+5, borders 1+1 and no margin give 112.
            result.width += GraphicsUtils.convertHorizontalPointsToPixels(width);
            result.width += GraphicsUtils.convertHorizontalPointsToPixels(padding.getLeft());
            result.width += GraphicsUtils.convertHorizontalPointsToPixels(padding.getRight());
            result.width += GraphicsUtils.convertHorizontalPointsToPixels(border.getLeft().getWidth());
            result.width += GraphicsUtils.convertHorizontalPointsToPixels(border.getRight().getWidth());
            result.width += GraphicsUtils.convertHorizontalPointsToPixels(margin.getLeft());
            result.width += GraphicsUtils.convertHorizontalPointsToPixels(margin.getRight());
        } else {
            result.width = -1;
        }
        if (height >= 0) {
            result.height += GraphicsUtils.convertVerticalPointsToPixels(height);
            result.height += GraphicsUtils.convertVerticalPointsToPixels(padding.getTop());
            result.height += GraphicsUtils.convertVerticalPointsToPixels(padding.getBottom());
            result.height += GraphicsUtils.convertVerticalPointsToPixels(border.getTop().getWidth());
            result.height += GraphicsUtils.convertVerticalPointsToPixels(border.getBottom().getWidth());
            result.height += GraphicsUtils.convertVerticalPointsToPixels(margin.getTop());
            result.height += GraphicsUtils.convertVerticalPointsToPixels(margin.getBottom());
        } else {
            result.height = -1;
        }
        return result;
    }

    /**
     * Converts the specified size to a <code>Dimension</code>.
     * 
     * @param block the block whose applicable style properties will be used in the conversion
     * @param size the size, in pixels
     * @return the <code>Dimension</code>, in points
     */
    public static com.norronia.core.model.graphics.Dimension convertSize(IBlock block,
            Dimension size) {
        Assert.isLegal(block != null, "The argument \"block\" cannot be null");
        Assert.isLegal(size != null, "The argument \"size\" cannot be null");
        int width = size.width;
        int height = size.height;
        // Determine the width, height, and insets
        Style style = block.getStyle();
        Border border = style.getBorder();
        Insets margin = style.getMargin();
        Insets padding = style.getPadding();
        // The inverse of the conversion above: the insets are subtracted in pixels, then the
        // remainder is converted to points. A round trip matches only up to rounding.
        if (width >= 0) {
            width -= GraphicsUtils.convertHorizontalPointsToPixels(padding.getLeft());
            width -= GraphicsUtils.convertHorizontalPointsToPixels(padding.getRight());
            width -= GraphicsUtils.convertHorizontalPointsToPixels(border.getLeft().getWidth());
            width -= GraphicsUtils.convertHorizontalPointsToPixels(border.getRight().getWidth());
            width -= GraphicsUtils.convertHorizontalPointsToPixels(margin.getLeft());
            width -= GraphicsUtils.convertHorizontalPointsToPixels(margin.getRight());
        }
        if (height >= 0) {
            height -= GraphicsUtils.convertVerticalPointsToPixels(padding.getTop());
            height -= GraphicsUtils.convertVerticalPointsToPixels(padding.getBottom());
            height -= GraphicsUtils.convertVerticalPointsToPixels(border.getTop().getWidth());
            height -= GraphicsUtils.convertVerticalPointsToPixels(border.getBottom().getWidth());
            height -= GraphicsUtils.convertVerticalPointsToPixels(margin.getTop());
            height -= GraphicsUtils.convertVerticalPointsToPixels(margin.getBottom());
        }
        // If the insets exceed the pixel size, the remainder goes negative and becomes -1, the
        // same as unspecified.
        return new com.norronia.core.model.graphics.Dimension(
            (width >= 0) ? GraphicsUtils.convertHorizontalPixelsToPoints(width) : -1,
            (height >= 0) ? GraphicsUtils.convertVerticalPixelsToPoints(height) : -1);
    }

    /**
     * Static helpers only; this class has no instances.
     */
    private BlockUtils() {
        // Nothing to do
    }

}
