package com.norronia.ui.borders;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

/**
 * Bordure -ombre grise- traditionnelle des dialogues SWT
 * 
 */
public class ShadowBorder extends AbstractBorder {

    /** Epaisseur de la bordure */
    private int width = 5;

    /** Nuances de gris utilisees pour la bordure */
    private Color[] colors;

    /** Couleur du fond */
    private Color backgroundColor;

    /**
     * Constructeur
     * 
     * @param backgroundColor
     *            Couleur du fond.
     */
    public ShadowBorder(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Definit l'epaisseur de la bordure
     * 
     * @param w
     */
    public void setWidth(int w) {
        width = w;
        // Drop the cached shades so the next paint rebuilds an array of the new length. A stale
        // array would not match the paint loop, which runs up to width.
        colors = null;
    }

    /**
     * Renvoie la liste des couleurs associees a la bordure
     * 
     * @return la liste des couleurs associees a la bordure
     */
    private Color[] getColors() {
        if (colors == null) {
            createColors();
        }
        return colors;
    }

    /**
     * Cree les couleurs pour la bordure
     */
    private void createColors() {
        Color high = ColorConstants.lightGray;
        Color low = ColorConstants.darkGray;
        colors = new Color[width];
        // At least 1, so a width of 1 does not divide by zero. With width 5, steps is 4, and i =
        // 0..4 blends darkGray into lightGray. Storing in reverse makes colors[0] lightGray, so
        // the outermost line is the lightest. A width of 0 gives an empty array and no shadow
        // lines.
        int steps = Math.max(1, width - 1);
        for (int i = 0; i < width; i++) {
            colors[width - 1 - i] = new Color(null, low.getRed() + (high.getRed() - low.getRed()) * i / steps, low
                    .getGreen()
                    + (high.getGreen() - low.getGreen()) * i / steps, low.getBlue() + (high.getBlue() - low.getBlue())
                    * i / steps);
        }
    }

    /**
     * Calcule les marges entre la bordure et le client area
     * 
     * @param figure
     * @return les marges
     */
    public Insets getInsets(IFigure figure) {
        // Only the bottom and right sides take space, because the shadow is drawn there.
        return new Insets(0, 0, width, width);
    }

    /**
     * Dessine la bordure
     * 
     * @param figure
     * @param graphics
     * @param insets
     */
    public void paint(IFigure figure, Graphics graphics, Insets insets) {
        Rectangle trail = figure.getBounds().getCropped(insets);
        graphics.setBackgroundColor(backgroundColor);
        // Fill the width x width squares at the top-right and bottom-left ends with the background
        // colour, so the shadow looks offset from the block.
        graphics.fillRectangle(trail.x + trail.width - width, trail.y, width, width);
        graphics.fillRectangle(trail.x, trail.y + trail.height - width, width, width);

        graphics.setForegroundColor(ColorConstants.darkGray);
        // The top and left edges stop width short of the shadow.
        graphics.drawLine(trail.getTopLeft(), trail.getTopRight().getTranslated(-width, 0));
        graphics.drawLine(trail.getTopLeft(), trail.getBottomLeft().getTranslated(0, -width));

        Point corner = new Point(trail.x + trail.width - 1, trail.y + trail.height - 1);
        // Dimensions horizontale et verticale du bloc en -1
        int bottomFlat = trail.height - width - 1;
        // For a 100x50 area with width 5, corner is at (x+99, y+49). The vertical line rises 44
        // pixels to y+5, and the horizontal line runs back to x+5. Each pass steps one pixel
        // inward.
        int rightFlat = trail.width - width - 1;
        Point topRight = corner.getCopy().translate(0, -bottomFlat);
        Point bottomLeft = corner.getCopy().translate(-rightFlat, 0);

        for (int i = 0; i < width; i++) {
            graphics.setForegroundColor(getColors()[i]);
            graphics.drawLine(corner, topRight);
            graphics.drawLine(corner, bottomLeft);
            corner.translate(-1, -1);
            topRight.translate(-1, -1);
            bottomLeft.translate(-1, -1);
        }
    }

}
