package com.norronia.ui.borders;

import com.norronia.core.model.Border;
import com.norronia.core.model.BorderEdge;
import com.norronia.core.model.BorderStyle;
import com.norronia.ui.util.GraphicsUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.AbstractLabeledBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;
import org.eclipse.swt.widgets.Display;

/**
 * Represents a rendered border. It can draw one, two or three-border solid, dotted, dashed,
 * double, ridge, groove, inset and outset lines for any border side.
 */
public class BlockBorder extends AbstractLabeledBorder {

    /**
     * The border description.
     */
    private Border border;

    /**
     * When true, zero-width edges get short gray marks at corners where the neighbouring edge is
     * also zero wide.
     */
    private boolean paintNoneEdges = true;

    /**
     * The length of the marks painted for border edges of zero width.
     */
    private static final int EMPTY_BORDER_SPACING = 5;

    /**
     * Constructs a new <code>BlockBorder</code> with the specified border.
     * 
     * @param border
     *            the border.
     * @throws IllegalArgumentException
     *             if <code>border</code> is <code>null</code>.
     */
    public BlockBorder(Border border) {
        // Starts without a label; paint and getInsets treat a null or empty label as none.
        super(null);
        Assert.isLegal(border != null, "The argument \"border\" cannot be null");
        this.border = border;
    }

    /**
     * Constructs a new <code>BlockBorder</code> with the specified border.
     * 
     * @param border
     *            the border.
     * @param paintNoneEdges
     *            whether to paint empty border edges.
     * @throws IllegalArgumentException
     *             if <code>border</code> is <code>null</code>.
     */
    public BlockBorder(Border border, boolean paintNoneEdges) {
        this(border);
        setPaintNoneEdges(paintNoneEdges);
    }

    /**
     * @see org.eclipse.draw2d.AbstractLabeledBorder#calculateInsets(IFigure)
     */
    @Override
    protected Insets calculateInsets(IFigure figure) {
        // getInsets below computes insets directly from the edge widths and does not call this.
        return null;
    }

    /**
     * Clips a border edge.
     * 
     * @param edgeWidth
     *            the width of the edge.
     * @param leftedWidth
     *            the width of the neigbouring left edge.
     * @param rightedWidth
     *            the width of the neigbouring right edge.
     * @param graphics
     *            a graphics to use for drawing.
     * @param rectangle
     *            a rectangle of the border.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     */
    private void clipEdge(int edgeWidth, int leftedWidth, int rightedWidth, Graphics graphics,
            Rectangle rectangle, int position) {

        Point topLeft = null, topRight = null, bottomLeft = null, bottomRight = null;

        // Builds a trapezoid for one edge: the outer side spans the full rectangle side, and the
        // inner side is shortened by each neighbour's width, so edges meet on a mitre.
        switch (position) {
        case PositionConstants.TOP:
            topLeft = rectangle.getTopLeft();
            topRight = rectangle.getTopRight();
            // Example: a 100-wide rectangle at x=0 with a 4px top edge, a left neighbour of 2 and
            // a right neighbour of 6 gives an inner line at y=4 from x=2 to x=94.
            bottomLeft = topLeft.getTranslated(leftedWidth, edgeWidth);
            bottomRight = topRight.getTranslated(-rightedWidth, edgeWidth);
            break;
        case PositionConstants.BOTTOM:
            bottomLeft = rectangle.getBottomLeft();
            bottomRight = rectangle.getBottomRight();
            // For the bottom edge, neighbours are named along a clockwise walk (right to left), so
            // rightedWidth belongs at the screen-left end.
            topLeft = bottomLeft.getTranslated(rightedWidth, -edgeWidth);
            topRight = bottomRight.getTranslated(-leftedWidth, -edgeWidth);
            break;
        case PositionConstants.LEFT:
            topLeft = rectangle.getTopLeft();
            // For the left edge the walk runs bottom to top, so rightedWidth is the top neighbour
            // and leftedWidth is the bottom one.
            topRight = topLeft.getTranslated(edgeWidth, rightedWidth);
            bottomLeft = rectangle.getBottomLeft();
            bottomRight = bottomLeft.getTranslated(edgeWidth, -leftedWidth);
            break;
        case PositionConstants.RIGHT:
            topRight = rectangle.getTopRight();
            topLeft = topRight.getTranslated(-edgeWidth, leftedWidth);
            bottomRight = rectangle.getBottomRight();
            bottomLeft = bottomRight.getTranslated(-edgeWidth, -rightedWidth);
        default:
        }

        // Clamps every corner into the rectangle, so neighbour widths larger than the side cannot
        // push the clip outside the border.
        topLeft.x = correctBounds(topLeft.x, rectangle.x, rectangle.getTopRight().x);
        topLeft.y = correctBounds(topLeft.y, rectangle.y, rectangle.getBottomLeft().y);
        topRight.x = correctBounds(topRight.x, rectangle.x, rectangle.getTopRight().x);
        topRight.y = correctBounds(topRight.y, rectangle.y, rectangle.getBottomLeft().y);
        bottomLeft.x = correctBounds(bottomLeft.x, rectangle.x, rectangle.getTopRight().x);
        bottomLeft.y = correctBounds(bottomLeft.y, rectangle.y, rectangle.getBottomLeft().y);
        bottomRight.x = correctBounds(bottomRight.x, rectangle.x, rectangle.getTopRight().x);
        bottomRight.y = correctBounds(bottomRight.y, rectangle.y, rectangle.getBottomLeft().y);

        Path path = new Path(Display.getCurrent());
        path.moveTo(topLeft.x, topLeft.y);
        path.lineTo(topRight.x, topRight.y);
        path.lineTo(bottomRight.x, bottomRight.y);
        path.lineTo(bottomLeft.x, bottomLeft.y);

        graphics.setClip(path);
        path.dispose();
    }

    /**
     * Corrects a coord.
     * 
     * @param coord
     *            a coord to correct.
     * @param min
     *            the minimum value.
     * @param max
     *            the maximum value.
     * @return the corrected coord.
     */
    private int correctBounds(int coord, int min, int max) {
        return Math.min(Math.max(coord, min), max);
    }

    /**
     * Creates darker color relative to <code>color100</code>.
     * 
     * @param color100
     *            the input color.
     * @param percentage
     *            the darkness of the darker color.
     * @return the darker color.
     */
    private Color darker(Color color100, int percentage) {
        // Scales each channel; for example percentage 75 turns red 200 into 150. The new Color
        // must be disposed by the caller.
        float coef = (float) percentage / 100;
        return new Color(null, (int) (color100.getRed() * coef),
                (int) (color100.getGreen() * coef), (int) (color100.getBlue() * coef));
    }

    /**
     * Draws a rectangle for the specified points.
     * 
     * @param graphics
     *            a graphics to use for drawing.
     * @param topLeft
     *            the start top-left point.
     * @param topRight
     *            the start top-right point.
     * @param width
     *            the width of the rectangle.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the border edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param color100
     *            the color of the filled part of the rectangle.
     */
    private void fillRectangle(Graphics graphics, Point topLeft, Point topRight, int width,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, Color color100) {

        graphics.setBackgroundColor(color100);

        // Corners are computed in the edge's local frame, where every edge is drawn as a top edge,
        // and then mapped onto the real side.
        Point curTopLeft = rotatePoint(topLeft, position, mainRectangle, edgeRectangle);
        Point lowerRight = rotatePoint(topRight.getTranslated(0, width), position, mainRectangle,
                edgeRectangle);

        // Rotation can swap which corner is smaller, so the pair is normalised before the width
        // and height are taken.
        Point newCurTopLeft = new Point(Math.min(curTopLeft.x, lowerRight.x),
                Math.min(curTopLeft.y, lowerRight.y));
        Point newLowerRight = new Point(Math.max(curTopLeft.x, lowerRight.x),
                Math.max(curTopLeft.y, lowerRight.y));

        graphics.fillRectangle(newCurTopLeft.x, newCurTopLeft.y, newLowerRight.x - newCurTopLeft.x,
                newLowerRight.y - newCurTopLeft.y);
    }

    /**
     * Returns the width of the specified border edge.
     * 
     * @param border
     *            the border.
     * @param position
     *            the position of the edge.
     *            <p>
     *            Should be one of the following values:
     *            <ul>
     *            <li>{@link PositionConstants#TOP}</li>
     *            <li>{@link PositionConstants#BOTTOM}</li>
     *            <li>{@link PositionConstants#LEFT}</li>
     *            <li>{@link PositionConstants#RIGHT}</li>
     *            </ul>
     *            </p>
     * @return the width of the specified border edge.
     */
    private int getEdgeWidth(Border border, int position) {
        switch (position) {
        case PositionConstants.TOP:
            return getEdgeWidth(border.getTop(), true);
        case PositionConstants.BOTTOM:
            return getEdgeWidth(border.getBottom(), true);
        case PositionConstants.LEFT:
            return getEdgeWidth(border.getLeft(), false);
        case PositionConstants.RIGHT:
            return getEdgeWidth(border.getRight(), false);
        default:
            return 0;
        }
    }

    /**
     * Returns the width of the specified border edge.
     * 
     * @param edge
     *            the edge.
     * @param horizontal
     *            whether the edge is horizontal, so that its width is measured vertically.
     * @return the width of the specified border edge.
     */
    private int getEdgeWidth(BorderEdge edge, boolean horizontal) {
        // A missing edge counts as zero width for insets and for its neighbours' mitres.
        if (edge == null) {
            return 0;
        } else if (horizontal) {
            // Horizontal edges have a vertical thickness, so the vertical points-to-pixels
            // conversion applies; vertical edges use the horizontal one.
            return GraphicsUtils.convertVerticalPointsToPixels(edge.getWidth());
        } else {
            return GraphicsUtils.convertHorizontalPointsToPixels(edge.getWidth());
        }
    }

    /**
     * @see org.eclipse.draw2d.Border#getInsets(IFigure)
     */
    @SuppressWarnings("hiding")
    public Insets getInsets(IFigure figure) {
        int topInset = getEdgeWidth(border, PositionConstants.TOP);
        // With a label the top inset grows to at least the text height, so the label is not
        // clipped by the client area.
        if (StringUtils.isNotEmpty(getLabel())) {
            topInset = Math.max(topInset, getTextExtents(figure).height);
        }
        return new Insets(topInset, getEdgeWidth(border, PositionConstants.LEFT),
                getEdgeWidth(border, PositionConstants.BOTTOM),
                getEdgeWidth(border, PositionConstants.RIGHT));
    }

    /**
     * Returns whether to paint empty border edges.
     * 
     * @return <code>true</code> if empty border edges should be painted,
     *         <code>false</code> otherwise.
     */
    public boolean getPaintNoneEdges() {
        return paintNoneEdges;
    }

    /**
     * @see org.eclipse.draw2d.Border#getPreferredSize(IFigure)
     */
    @Override
    public Dimension getPreferredSize(IFigure fig) {
        Insets insets = getInsets(fig);
        Dimension textExtents = getTextExtents(fig);
        // The left term matches the label offset used in paint: max(left inset, half the text
        // height).
        return new Dimension(textExtents.width + Math.max(insets.left, textExtents.height / 2)
                + insets.right, Math.max(insets.top, textExtents.height) + insets.bottom);
    }

    /**
     * @see org.eclipse.draw2d.Border#paint(IFigure, Graphics, Insets)
     */
    @SuppressWarnings("hiding")
    @Override
    public void paint(IFigure figure, Graphics graphics, Insets insets) {
        // tempRect is shared state inherited from the base border and is overwritten on every
        // paint.
        tempRect.setBounds(AbstractBorder.getPaintRectangle(figure, insets));
        String label = getLabel();

        Rectangle topLine = null;
        Dimension textExtents = null;
        Rectangle textLoc = null;

        if (StringUtils.isEmpty(label)) {
            topLine = tempRect.getCopy();
        } else {
            textExtents = getTextExtents(figure);
            textLoc = new Rectangle(tempRect.getTopLeft(), textExtents);
            // The top line is lowered by half the text height, so the top edge runs through the
            // middle of the label.
            topLine = tempRect.getCropped(new Insets(textExtents.height / 2, 0, 0, 0));
        }

        BorderEdge left = border.getLeft();
        if (left != null) {
            int edgeWidth = getEdgeWidth(left, false);
            // Neighbours are passed in clockwise order: the left edge runs bottom to top, so its
            // start neighbour is the bottom edge.
            int leftedWidth = getEdgeWidth(border, PositionConstants.BOTTOM);
            int rightedWidth = getEdgeWidth(border, PositionConstants.TOP);
            paintEdge(left, edgeWidth, leftedWidth, rightedWidth, graphics, topLine,
                    rotateRectangle(topLine, PositionConstants.LEFT), PositionConstants.LEFT);
        }

        BorderEdge right = border.getRight();
        if (right != null) {
            int edgeWidth = getEdgeWidth(right, false);
            // The right edge runs top to bottom, so its start neighbour is the top edge.
            int leftedWidth = getEdgeWidth(border, PositionConstants.TOP);
            int rightedWidth = getEdgeWidth(border, PositionConstants.BOTTOM);
            paintEdge(right, edgeWidth, leftedWidth, rightedWidth, graphics, topLine,
                    rotateRectangle(topLine, PositionConstants.RIGHT), PositionConstants.RIGHT);
        }

        BorderEdge top = border.getTop();
        if (top != null) {
            int edgeWidth = getEdgeWidth(top, true);
            int leftedWidth = getEdgeWidth(border, PositionConstants.LEFT);
            int rightedWidth = getEdgeWidth(border, PositionConstants.RIGHT);
            paintEdge(top, edgeWidth, leftedWidth, rightedWidth, graphics, topLine,
                    rotateRectangle(topLine, PositionConstants.TOP), PositionConstants.TOP);
        }

        BorderEdge bottom = border.getBottom();
        if (bottom != null) {
            int edgeWidth = getEdgeWidth(bottom, true);
            // The bottom edge runs right to left, so its start neighbour is the right edge.
            int leftedWidth = getEdgeWidth(border, PositionConstants.RIGHT);
            int rightedWidth = getEdgeWidth(border, PositionConstants.LEFT);
            paintEdge(bottom, edgeWidth, leftedWidth, rightedWidth, graphics, topLine,
                    rotateRectangle(topLine, PositionConstants.BOTTOM), PositionConstants.BOTTOM);
        }

        if (textLoc != null) {
            // This offset matches getPreferredSize, keeping the label clear of the left edge.
            textLoc.x += Math.max(getInsets(figure).left, textExtents.height / 2);
            graphics.setFont(getFont(figure));
            graphics.setForegroundColor(getTextColor());
            // fillText fills the text background, so the part of the top edge under textLoc is
            // covered by the label.
            graphics.clipRect(textLoc);
            graphics.fillText(label, textLoc.getTopLeft());
        }
    }

    /**
     * Paints dotted border edge.
     * 
     * @param edgeWidth
     *            the width of the edge.
     * @param graphics
     *            a graphics to use for drawing.
     * @param start
     *            the start point.
     * @param end
     *            the end point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param countBlack
     *            the length of a painted shape, in units of the edge width.
     * @param countWhite
     *            the length of a space between shapes, in units of the edge width.
     * @param color100
     *            the color of the painted shapes.
     */
    private void paintDottedEdge(int edgeWidth, Graphics graphics, Point start, Point end,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, int countBlack,
            int countWhite, Color color100) {

        int lineWidth = end.x - start.x;

        int maxCount = lineWidth / edgeWidth;
        // A line too short for two shapes and one gap is drawn solid instead.
        if (maxCount < 2 * countBlack + countWhite) {
            paintSolidEdge(edgeWidth, graphics, start, end, mainRectangle, edgeRectangle, position,
                    color100);
            return;
        }

        // Rounds down to k full periods plus one final shape, so the pattern starts and ends with
        // a shape: 25 slots become 25 for dots (1,1) and 23 for dashes (2,1).
        maxCount = (maxCount - countBlack) / (countBlack + countWhite);
        maxCount = maxCount * (countBlack + countWhite) + countBlack;

        int usedWidth = 0, usedCount = 0;

        for (int i = 0; i < maxCount;) {

            int curWidth = 0;
            // The final shape takes all remaining width instead of an even share, so rounding
            // leftovers do not leave a gap at the end.
            if (i == maxCount - countBlack) {
                curWidth = lineWidth - usedWidth;
            } else {
                // An even share of the remaining width over the remaining slots spreads integer
                // rounding along the line.
                curWidth = (lineWidth - usedWidth) / (maxCount - usedCount);
            }

            // For the patterns used here, (1,1) and (2,1), i lands on the last slot of a period
            // right after a shape, which marks the gap.
            if ((i + 1) % (countBlack + countWhite) == 0) {
                i += countWhite;

                usedWidth += curWidth * countWhite;
                usedCount += countWhite;
                continue;
            }

            i += countBlack;

            curWidth *= countBlack;
            Point curTopLeft = start.getTranslated(usedWidth, 0);
            Point lowerRight = curTopLeft.getTranslated(curWidth, 0);

            fillRectangle(graphics, curTopLeft, lowerRight, edgeWidth, mainRectangle,
                    edgeRectangle, position, color100);

            usedWidth += curWidth;
            usedCount += countBlack;
        }
    }

    /**
     * Paints a double border edge.
     * 
     * @param edgeWidth
     *            the edge width.
     * @param graphics
     *            a graphics to use for drawing.
     * @param start
     *            the start point.
     * @param end
     *            the end point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param color100
     *            the color of the edge.
     */
    private void paintDoubleEdge(int edgeWidth, Graphics graphics, Point start, Point end,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, Color color100) {

        // Below 3px there is no room for two lines and a gap of at least 1px each, so the edge is
        // drawn solid.
        if (edgeWidth < 3) {
            paintSolidEdge(edgeWidth, graphics, start, end, mainRectangle, edgeRectangle, position,
                    color100);
        } else {
            paintThreeEdge(edgeWidth, graphics, start, end, mainRectangle, edgeRectangle, position,
                    color100, ColorConstants.white, color100);
        }
    }

    /**
     * Paints an edge.
     * 
     * @param edge
     *            the border edge.
     * @param edgeWidth
     *            the edge width.
     * @param leftedWidth
     *            the width of the neigbouring left edge.
     * @param rightedWidth
     *            the width of the neigbouring right edge.
     * @param graphics
     *            a graphics for drawing.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the rectangle of the edge.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     */
    private void paintEdge(BorderEdge edge, int edgeWidth, int leftedWidth, int rightedWidth,
            Graphics graphics, Rectangle mainRectangle, Rectangle edgeRectangle, int position) {

        Assert.isLegal(edge != null, "The argument \"edge\" cannot be null");
        Assert.isLegal(graphics != null, "The argument \"graphics\" cannot be null");
        Assert.isLegal(edgeRectangle != null, "The argument \"rectangle\" cannot be null");

        Point topLeft = edgeRectangle.getTopLeft(), topRight = edgeRectangle.getTopRight();

        // Clip and colours set for this edge are restored in finally, including on the early
        // zero-width return, so they never leak into the next edge.
        graphics.pushState();
        try {

            // A zero-width edge paints nothing itself; at most it marks corners where the
            // neighbouring edge is also empty.
            if (edgeWidth == 0) {

                if (getPaintNoneEdges() && (leftedWidth == 0 || rightedWidth == 0)) {
                    if (leftedWidth == 0) {
                        // A 1px gray tick EMPTY_BORDER_SPACING long at the start of the edge.
                        fillRectangle(graphics, topLeft, topLeft.getTranslated(
                                EMPTY_BORDER_SPACING, 0), 1, mainRectangle, edgeRectangle, position,
                                ColorConstants.gray);
                    }

                    if (rightedWidth == 0) {

                        fillRectangle(graphics, topRight.getTranslated(-EMPTY_BORDER_SPACING, 0),
                                topRight, 1, mainRectangle, edgeRectangle, position,
                                ColorConstants.gray);
                    }
                }

                return;
            }

            // The clip is set before any fill, so every band of this edge stays inside its mitred
            // trapezoid.
            clipEdge(edgeWidth, leftedWidth, rightedWidth, graphics, mainRectangle, position);

            // Without an edge colour the bevel styles use the shared system button shades.
            Color color100 = ColorConstants.buttonLightest;
            Color color75 = ColorConstants.button;
            Color color50 = ColorConstants.buttonDarkest;
            Color color25 = ColorConstants.buttonDarker;

            // Derived shades are 75, 50 and 25 percent of each channel of the edge colour.
            if (edge.getColor() != null) {
                color100 = GraphicsUtils.toColor(edge.getColor());
                color75 = darker(color100, 75);
                color50 = darker(color100, 50);
                color25 = darker(color100, 25);
            }

            // A style not listed below paints nothing for this edge.
            BorderStyle style = edge.getStyle();
            if (BorderStyle.SOLID.equals(style)) {
                // Flat styles fall back to black when no colour is set, unlike the bevel styles.
                paintSolidEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle, edgeRectangle,
                        position,
                        edge.getColor() == null ? ColorConstants.black : color100);
            } else if (BorderStyle.DOTTED.equals(style)) {

                paintDottedEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle,
                        edgeRectangle, position, 1, 1,
                        edge.getColor() == null ? ColorConstants.black : color100);
            } else if (BorderStyle.DASHED.equals(style)) {

                paintDottedEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle,
                        edgeRectangle, position, 2, 1,
                        edge.getColor() == null ? ColorConstants.black : color100);
            } else if (BorderStyle.OUTSET.equals(style)) {
                paintOutsetEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle,
                        edgeRectangle, position, color100, color75, color50, color25);
            } else if (BorderStyle.GROOVE.equals(style)) {
                paintGrooveEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle,
                        edgeRectangle, position, color100, color75, color50, color25);
            } else if (BorderStyle.RIDGE.equals(style)) {
                paintRidgeEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle,
                        edgeRectangle, position, color100, color75, color50, color25);
            } else if (BorderStyle.DOUBLE.equals(style)) {

                paintDoubleEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle,
                        edgeRectangle, position,
                        edge.getColor() == null ? ColorConstants.black : color100);
            } else if (BorderStyle.INSET.equals(style)) {
                paintInsetEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle, edgeRectangle,
                        position, color100, color75, color50, color25);
            }

            // Colours are disposed only when they were created here; without an edge colour they
            // are the shared ColorConstants, which are left undisposed.
            if (edge.getColor() != null) {
                color100.dispose();
                color75.dispose();
                color50.dispose();
                color25.dispose();
            }
        } finally {
            graphics.popState();
        }
    }

    /**
     * Paints groove border edge.
     * 
     * @param edgeWidth
     *            the edge width.
     * @param graphics
     *            a graphics to use for drawing.
     * @param topLeft
     *            the start top-left point.
     * @param topRight
     *            the start top-right point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param color100
     *            the primary color of the edge.
     * @param color75
     *            75% of the primary color.
     * @param color50
     *            50% of the primary color.
     * @param color25
     *            25% of the primary color.
     */
    @SuppressWarnings("hiding")
    private void paintGrooveEdge(int edgeWidth, Graphics graphics, Point topLeft, Point topRight,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, Color color100,
            Color color75, Color color50, Color color25) {

        Color colorOutside = null;
        Color colorInside = null;

        // Groove: dark outside and lighter inside on top and left, with the reverse on bottom and
        // right, which gives a cut-in line.
        switch (position) {
        case PositionConstants.TOP:
            colorOutside = color50;
            colorInside = color75;
            break;
        case PositionConstants.BOTTOM:
            colorOutside = color100;
            colorInside = color25;
            break;
        case PositionConstants.LEFT:
            colorOutside = color50;
            colorInside = color75;
            break;
        case PositionConstants.RIGHT:
            colorOutside = color100;
            colorInside = color25;
            break;
        default:
            break;
        }

        paintTwoEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle, edgeRectangle,
                position, colorOutside, colorInside);
    }

    /**
     * Paints inset border edge.
     * 
     * @param edgeWidth
     *            the edge width.
     * @param graphics
     *            a graphics to use for drawing.
     * @param topLeft
     *            the start top-left point.
     * @param topRight
     *            the start top-right point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param color100
     *            the primary color of the edge.
     * @param color75
     *            75% of the primary color.
     * @param color50
     *            50% of the primary color.
     * @param color25
     *            25% of the primary color.
     */
    @SuppressWarnings("hiding")
    private void paintInsetEdge(int edgeWidth, Graphics graphics, Point topLeft, Point topRight,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, Color color100,
            Color color75, Color color50, Color color25) {
        Color colorOutside = null;
        Color colorInside = null;
        // Inset: top and left are darker than bottom and right, so the content looks sunk.
        switch (position) {
        case PositionConstants.TOP:
            colorOutside = color50;
            colorInside = color25;
            break;
        case PositionConstants.BOTTOM:
            colorOutside = color100;
            colorInside = color75;
            break;
        case PositionConstants.LEFT:
            colorOutside = color50;
            colorInside = color25;
            break;
        case PositionConstants.RIGHT:
            colorOutside = color100;
            colorInside = color75;
            break;
        default:
            break;
        }

        paintTwoEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle, edgeRectangle,
                position, colorOutside, colorInside);
    }

    /**
     * Paints outset border edge.
     * 
     * @param edgeWidth
     *            the edge width.
     * @param graphics
     *            a graphics to use for drawing.
     * @param topLeft
     *            the start top-left point.
     * @param topRight
     *            the start top-right point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param rectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param color100
     *            the primary color of the edge.
     * @param color75
     *            75% of the primary color.
     * @param color50
     *            50% of the primary color.
     * @param color25
     *            25% of the primary color.
     */
    @SuppressWarnings("hiding")
    private void paintOutsetEdge(int edgeWidth, Graphics graphics, Point topLeft, Point topRight,
            Rectangle mainRectangle, Rectangle rectangle, int position, Color color100,
            Color color75, Color color50, Color color25) {

        Color colorOutside = null;
        Color colorInside = null;

        // Outset: top and left use the light shades and bottom and right the dark ones, so the
        // content looks raised.
        switch (position) {
        case PositionConstants.TOP:
            colorOutside = color100;
            colorInside = color75;
            break;

        case PositionConstants.BOTTOM:
            colorOutside = color50;
            colorInside = color25;
            break;

        case PositionConstants.LEFT:
            colorOutside = color100;
            colorInside = color75;
            break;

        case PositionConstants.RIGHT:
            colorOutside = color50;
            colorInside = color25;
            break;

        default:
            break;
        }

        paintTwoEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle, rectangle, position,
                colorOutside, colorInside);
    }

    /**
     * Paints ridge border edge.
     * 
     * @param edgeWidth
     *            the edge width.
     * @param graphics
     *            a graphics to use for drawing.
     * @param topLeft
     *            the start top-left point.
     * @param topRight
     *            the start top-right point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param color100
     *            the primary color of the edge.
     * @param color75
     *            75% of the primary color.
     * @param color50
     *            50% of the primary color.
     * @param color25
     *            25% of the primary color.
     */
    @SuppressWarnings("hiding")
    private void paintRidgeEdge(int edgeWidth, Graphics graphics, Point topLeft, Point topRight,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, Color color100,
            Color color75, Color color50, Color color25) {
        Color colorOutside = null;
        Color colorInside = null;
        // Ridge reverses groove's light and dark pairing so the line looks raised.
        switch (position) {
        case PositionConstants.TOP:
            colorOutside = color100;
            colorInside = color25;
            break;
        case PositionConstants.BOTTOM:
            colorOutside = color50;
            colorInside = color75;
            break;
        case PositionConstants.LEFT:
            colorOutside = color100;
            colorInside = color25;
            break;
        case PositionConstants.RIGHT:
            colorOutside = color50;
            colorInside = color75;
            break;
        default:
            break;
        }
        paintTwoEdge(edgeWidth, graphics, topLeft, topRight, mainRectangle, edgeRectangle,
                position, colorOutside, colorInside);
    }

    /**
     * Paints solid border edge.
     * 
     * @param edgeWidth
     *            the edge width.
     * @param graphics
     *            a graphics to use for drawing.
     * @param topLeft
     *            the start top-left point.
     * @param topRight
     *            the start top-right point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param color100
     *            the primary color of the edge.
     */
    private void paintSolidEdge(int edgeWidth, Graphics graphics, Point topLeft, Point topRight,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, Color color100) {
        fillRectangle(graphics, topLeft, topRight, edgeWidth, mainRectangle, edgeRectangle,
                position, color100);
    }

    /**
     * Paints three-component border edge.
     * 
     * @param edgeWidth
     *            the edge width.
     * @param graphics
     *            a graphics to use for drawing.
     * @param topLeft
     *            the start top-left point.
     * @param topRight
     *            the start top-right point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param colorOutside
     *            the color of the outside part.
     * @param colorMiddle
     *            the color of the middle part.
     * @param colorInside
     *            the color of the inside part.
     */
    private void paintThreeEdge(int edgeWidth, Graphics graphics, Point topLeft, Point topRight,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, Color colorOutside,
            Color colorMiddle, Color colorInside) {

        // edgeWidth / 3 is integer division, so rounding has no effect; for example 7 gives two
        // 2px lines and a 3px middle band that takes the remainder.
        int lineWidth = Math.round(edgeWidth / 3);
        int spaceWidth = edgeWidth - lineWidth - lineWidth;

        fillRectangle(graphics, topLeft, topRight, lineWidth, mainRectangle, edgeRectangle,
                position, colorOutside);

        fillRectangle(graphics, topLeft.getTranslated(0, lineWidth), topRight.getTranslated(0,
                lineWidth), spaceWidth, mainRectangle, edgeRectangle, position, colorMiddle);

        fillRectangle(graphics, topLeft.getTranslated(0, lineWidth + spaceWidth), topRight
                .getTranslated(0, lineWidth + spaceWidth), lineWidth, mainRectangle, edgeRectangle,
                position, colorInside);
    }

    /**
     * Paints two-component border edge.
     * 
     * @param edgeWidth
     *            the edge width.
     * @param graphics
     *            a graphics to use for drawing.
     * @param topLeft
     *            the start top-left point.
     * @param topRight
     *            the start top-right point.
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param colorOutside
     *            the color of the outside part.
     * @param colorInside
     *            the color of the inside part.
     */
    private void paintTwoEdge(int edgeWidth, Graphics graphics, Point topLeft, Point topRight,
            Rectangle mainRectangle, Rectangle edgeRectangle, int position, Color colorOutside,
            Color colorInside) {

        // Integer division again: a width of 5 gives a 2px outer band and a 3px inner band.
        int lineWidth = Math.round(edgeWidth / 2);

        fillRectangle(graphics, topLeft, topRight, lineWidth, mainRectangle, edgeRectangle,
                position, colorOutside);
        fillRectangle(graphics, topLeft.getTranslated(0, lineWidth), topRight.getTranslated(0,
                edgeWidth), edgeWidth - lineWidth, mainRectangle, edgeRectangle, position,
                colorInside);
    }

    /**
     * Rotates the specified point from the edge rectangle to the main rectangle
     * for the specified position.
     * 
     * @param point
     *            the point to rotate.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @param mainRectangle
     *            the main border rectangle.
     * @param edgeRectangle
     *            the edge rectangle.
     * @return a rotated point.
     */
    private Point rotatePoint(Point point, int position, Rectangle mainRectangle,
            Rectangle edgeRectangle) {

        // The mapping keeps the edge's local "top" side on the rectangle's outer side and walks
        // the edges clockwise.
        switch (position) {
        case PositionConstants.TOP:
            return point.getCopy();

        case PositionConstants.LEFT:
            // Local x runs from the bottom of the left side upward, and local y goes inward to the
            // right.
            return mainRectangle.getTopLeft().translate(
                    point.y - edgeRectangle.getTop().y,
                    edgeRectangle.getTopRight().x - point.x);

        case PositionConstants.RIGHT:
            // Local x runs down the right side from the top, and local y goes inward to the left.
            return mainRectangle.getTopRight().translate(edgeRectangle.getTop().y - point.y,
                    point.x - edgeRectangle.getTopLeft().x);

        case PositionConstants.BOTTOM:
            // Local x runs right to left along the bottom, and local y goes upward into the
            // rectangle.
            return mainRectangle.getBottomRight().translate(edgeRectangle.getTopLeft().x - point.x,
                    edgeRectangle.getTop().y - point.y);

        default:
            return null;
        }

    }

    /**
     * Rotates the specified rectangle to another system of coordinates for the
     * specified position.
     * 
     * @param rectangle
     *            the rectangle to rotate.
     * @param position
     *            the edge position(e.g. {@link PositionConstants#LEFT}).
     * @return a rotated rectangle .
     */
    private Rectangle rotateRectangle(Rectangle rectangle, int position) {
        switch (position) {
        case PositionConstants.TOP:
        case PositionConstants.BOTTOM:
            return rectangle.getCopy();
        case PositionConstants.LEFT:
        case PositionConstants.RIGHT:
            // Width and height are swapped so the side's length lies along local x, matching
            // rotatePoint.
            return new Rectangle(rectangle.x, rectangle.y, rectangle.height, rectangle.width);
        default:
            return null;
        }
    }

    public void setPaintNoneEdges(boolean paintNoneEdges) {
        this.paintNoneEdges = paintNoneEdges;
    }
}
