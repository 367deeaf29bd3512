/*
 * Compares blocks for sorting, as FieldUtils does before walking a container. Blocks that share a
 * container are ordered by their outer bounds: the one wholly above comes first, then the one
 * wholly to the left, then they are ordered by left edge, top edge and container index. Blocks
 * without a parent come first. Across containers only nesting decides, and any other pair compares
 * equal.
 */
package com.norronia.core.model.util;

import com.norronia.core.model.Border;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBlockContainer;
import com.norronia.core.model.Style;
import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.graphics.Insets;
import com.norronia.core.model.graphics.Point;
import com.norronia.core.model.graphics.Rectangle;

import java.util.Comparator;

/**
 * <code>BlockComparator</code>  is  a <code>Comparator</code>  utilized  as an
 * ordering algorithm for blocks.
 */
public class BlockComparator implements Comparator {

    /**
     * <code>INSTANCE</code> is a shared instance of this class.
     */
    public static final BlockComparator INSTANCE = new BlockComparator();

    /*
     * Returns the bounds of the block specified.
     * 
     * @param block The block.
     * @return The bounds of the block specified.
     */
    private static Rectangle getBounds( IBlock block ) {
        Point location = block.getLocation();
        Dimension size = block.getSize();
        Style style = block.getStyle();
        Border border = style.getBorder();
        Insets margin = style.getMargin();
        Insets padding = style.getPadding();
        // The outer width adds both side borders and the margin and padding widths to the content
        // width; for example, width 100, borders 1 and 1, margin 10 and padding 4 give 116.
        float width = size.getWidth();
        width += border.getLeft().getWidth();
        width += border.getRight().getWidth();
        width += margin.getWidth();
        width += padding.getWidth();
        float height = size.getHeight();
        height += border.getTop().getWidth();
        height += border.getBottom().getWidth();
        height += margin.getHeight();
        height += padding.getHeight();
        // The location stays the origin, so the added border, margin and padding extend the bounds
        // only to the right and downward.
        return new Rectangle(location.getX(), location.getY(), width,
                height);
    }

    /*
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     */
    public int compare( Object o1, Object o2 ) {
        IBlock block1 = (IBlock) o1;
        IBlock block2 = (IBlock) o2;
        Rectangle bounds1 = getBounds(block1);
        Rectangle bounds2 = getBounds(block2);
        IBlockContainer parent1 = block1.getParent();
        IBlockContainer parent2 = block2.getParent();
        if( parent1 == null ) {
            if( parent2 != null ) {
                return -1;
            }
            return 0;
        }
        if( parent2 == null ) {
            return 1;
        }
        if( parent1.equals(parent2) ) {
            // A block whose bottom lies strictly above the other's top is in an earlier row; for
            // example, bottom 50 against top 60 gives -1, while edges that touch count as
            // overlapping.
            if( bounds1.getBottom() < bounds2.getY() ) {
                return -1;
            }
            if( bounds1.getY() > bounds2.getBottom() ) {
                return 1;
            }
            if( bounds1.getRight() < bounds2.getX() ) {
                return -1;
            }
            if( bounds1.getX() > bounds2.getRight() ) {
                return 1;
            }
            // Blocks that overlap both vertically and horizontally fall back to the left edge,
            // then the top edge.
            if( bounds1.getX() < bounds2.getX() ) {
                return -1;
            }
            if( bounds1.getX() > bounds2.getX() ) {
                return 1;
            }
            if( bounds1.getY() < bounds2.getY() ) {
                return -1;
            }
            if( bounds1.getY() > bounds2.getY() ) {
                return 1;
            }
            int index1 = parent1.getIndexOf(block1);
            int index2 = parent2.getIndexOf(block2);
            if( index1 < index2 ) {
                return -1;
            }
            if( index1 > index2 ) {
                return 1;
            }
        } else {
            // If block2's container is an ancestor of block1's, block1 is nested deeper and sorts
            // first; the next check is the mirror case.
            if( parent1 instanceof IBlock
                    && BlockUtils.isAncestor(parent2, (IBlock) parent1) ) {
                return -1;
            }
            if( parent2 instanceof IBlock
                    && BlockUtils.isAncestor(parent1, (IBlock) parent2) ) {
                return 1;
            }
        }
        return 0;
    }

}
