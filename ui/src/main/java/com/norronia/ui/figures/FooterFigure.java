/*
 * Paints a decorative footer: four gradient bands along the top of the client area, a white curved
 * bulge hanging down from the top edge, four one-pixel separator lines, and a solid stripe along
 * the bottom. All drawing happens in paintFigure, which shifts coordinates to the client-area
 * origin between pushState and popState so the caller's graphics state comes back unchanged.
 */
package com.norronia.ui.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;

public class FooterFigure
    extends Figure
{

    /**
     * Colors are created with a null device and held in static fields for the life of the class;
     * COLOR1 and COLOR2 swap ends in neighbouring bands.
     */
    private static final Color COLOR1 = new Color(null, 0xbf, 0xcb, 0xcf);
    private static final Color COLOR2 = new Color(null, 0xe1, 0xe3, 0xe1);
    private static final Color COLOR3 = new Color(null, 0xae, 0xbe, 0xc8);
    private static final Color COLOR4 = new Color(null, 0xb6, 0xc7, 0xc9);
    private static final Color COLOR5 = new Color(null, 0xce, 0xde, 0xcd);
    private static final Color COLOR6 = new Color(null, 0x89, 0xb1, 0x96);
    private static final Color COLOR7 = new Color(null, 0x4a, 0x98, 0x74);

    /**
     * Paints the contents.
     *
     * @param graphics
     *            The graphics object used to paint
     */
    protected void paintFigure(Graphics graphics) {
        Rectangle clientArea = getClientArea();

        // fill background with gradients and a white curve
        graphics.pushState();
        graphics.translate(clientArea.x, clientArea.y);
        // offset adds up the band widths so each band starts where the previous one ended.
        int offset = 0;
        {
            graphics.setForegroundColor(COLOR1);
            graphics.setBackgroundColor(COLOR2);
            // Integer division: for a width of 400 the bands are 40, 100 and 120 pixels, and the
            // last band takes the remaining 140.
            int width = clientArea.width / 10;
            // With vertical set to false the gradient runs left to right; the height leaves the
            // bottom 9 rows for the separators and the stripe.
            graphics.fillGradient(offset, 0, width, clientArea.height - 9, false);

            offset += width;
        }
        {
            graphics.setForegroundColor(COLOR2);
            graphics.setBackgroundColor(COLOR1);
            int width = clientArea.width / 4;
            graphics.fillGradient(offset, 0, width, clientArea.height - 9, false);

            offset += width;
        }
        {
            graphics.setForegroundColor(COLOR1);
            graphics.setBackgroundColor(COLOR2);
            int width = clientArea.width * 3 / 10;
            graphics.fillGradient(offset, 0, width, clientArea.height - 9, false);

            offset += width;
        }
        {
            graphics.setForegroundColor(COLOR2);
            graphics.setBackgroundColor(COLOR1);
            // Taking the remainder instead of a fraction makes the bands reach the right edge
            // despite rounding.
            int width = clientArea.width - offset;
            graphics.fillGradient(offset, 0, width, clientArea.height - 9, false);
        }
        Path path = new Path(null);
        path.moveTo(0f, 0f);
        path.lineTo(clientArea.width, 0f);
        // The curve returns to the origin, so the path closes along the top edge; its depth is
        // min(width * 7 / 256, 28), for example 10 pixels at width 400, reaching the 28-pixel cap
        // at width 1024.
        path.cubicTo(clientArea.width * 3 / 4, Math.min(clientArea.width * 7 / 256, 28),
            clientArea.width / 4, Math.min(clientArea.width * 7 / 256, 28), 0f, 0f);
        graphics.setAntialias(SWT.ON);
        graphics.setBackgroundColor(ColorConstants.white);
        graphics.fillPath(path);
        // A Path holds native resources, so it is disposed right after the fill.
        path.dispose();

        // draw stripe seperators
        graphics.setForegroundColor(COLOR3);
        // The separators fill rows height-9 to height-6, directly below the gradient bands.
        graphics.drawLine(0, clientArea.height - 9, clientArea.width, clientArea.height - 9);
        graphics.setForegroundColor(COLOR4);
        graphics.drawLine(0, clientArea.height - 8, clientArea.width, clientArea.height - 8);
        graphics.setForegroundColor(COLOR5);
        graphics.drawLine(0, clientArea.height - 7, clientArea.width, clientArea.height - 7);
        graphics.setForegroundColor(COLOR6);
        graphics.drawLine(0, clientArea.height - 6, clientArea.width, clientArea.height - 6);

        // draw stripe
        graphics.setBackgroundColor(COLOR7);
        // The stripe starts at row height-5, just under the last separator.
        graphics.fillRectangle(0, clientArea.height - 5, clientArea.width, clientArea.height);

        graphics.popState();
    }
}
