/*
 * Draws a list marker for a paragraph in a left margin that this border reserves. getInsets widens
 * the left side by LIST_ITEM_MARGIN for any list type other than NONE, then adds the paragraph
 * style's margin. paint draws the marker inside that gap. An ordered item gets its position among
 * the unbroken run of ordered paragraphs before it, and an unordered item gets a bullet.
 */
package com.norronia.ui.borders;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.ParagraphListType;
import com.norronia.ui.util.GraphicsUtils;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Border for paragraphs
 *
 */
public class ParagraphBorder extends AbstractBorder {

    private Paragraph paragraph;

    /**
     * @design le border de paragraph doit faire une marge suppplementaire le cas
     *         echant pour dessiner les bullets points ou le numero de l'item de
     *         liste
     */

    private static final float LIST_ITEM_SPACING = 6;

    /**
     * A 30-point gutter: 24 points for the marker plus 6 points between the marker and the text.
     */
    private static final float LIST_ITEM_MARGIN = LIST_ITEM_SPACING + 24;

    /**
     * Counts backwards from the paragraph's index through the ordered paragraphs just before it.
     * For example, at index 3, if flows 2 and 1 are ordered and flow 0 is not, the result is 3.
     * Each earlier flow is cast to Paragraph.
     */
    private static int computeOrder(Paragraph paragraph) {
        FlowBlock flowBlock = paragraph.getFlowBlock();
        int index = flowBlock.getIndexOf(paragraph);
        int order = 1;
        for (int i = index - 1; i >= 0; i--) {
            Paragraph p = (Paragraph) flowBlock.getFlow(i);
            if (ParagraphListType.ORDERED.equals(p.getListType())) {
                order++;
            } else {
                // The first predecessor that is not ordered ends the run, so numbering restarts at
                // 1 after any interruption.
                break;
            }
        }

        return order;
    }

    /**
     * Init.
     *
     */
    public ParagraphBorder(Paragraph paragraph) {
        Assert.isLegal(paragraph != null, "The argument \"paragraph\" cannot be null");

        this.paragraph = paragraph;
    }

    /**
     * {@inheritDoc}
     */
    public Insets getInsets(IFigure figure) {
        com.norronia.core.model.graphics.Insets insets;
        // The gutter is reserved for every list type except NONE, but paint draws only for ORDERED
        // and UNORDERED.
        if (paragraph.getListType() != ParagraphListType.NONE) {
            insets = new com.norronia.core.model.graphics.Insets(LIST_ITEM_MARGIN, 0, 0, 0);
        } else {
            insets = new com.norronia.core.model.graphics.Insets();
        }

        com.norronia.core.model.graphics.Insets margin;
        margin = paragraph.getStyle().getMargin();
        // A null style margin leaves only the list gutter (or nothing).
        if (margin != null) {
            insets.add(margin);
        }

        return GraphicsUtils.toInsets(insets);
    }

    /**
     * @return le paragraph
     */
    public Paragraph getParagraph() {
        return paragraph;
    }

    /**
     * {@inheritDoc}
     */
    public void paint(IFigure figure, Graphics graphics, Insets insets) {
        String marker;
        ParagraphListType listType = paragraph.getListType();
        if (ParagraphListType.ORDERED.equals(listType)) {
            marker = new StringBuffer().append(computeOrder(paragraph)).append('.').toString();
        } else if (ParagraphListType.UNORDERED.equals(listType)) {
            marker = "\u25cf";
        } else {
            return;
        }

        // Dessin du marqueur aligne a droite dans la marge de liste
        Rectangle rect = getPaintRectangle(figure, insets);
        Point loc = rect.getLocation();
        // Right-aligns the marker. Subtracting its text width and adding 24 points in pixels makes
        // its right edge end 6 points before the text begins.
        loc.x -= FigureUtilities.getStringExtents(marker, graphics.getFont()).width;
        loc.x += GraphicsUtils.convertHorizontalPointsToPixels(LIST_ITEM_MARGIN - LIST_ITEM_SPACING);
        graphics.drawString(marker, loc);
    }

}
