/*
 * Paints a header background: a flat fill of the client area, then three filled shapes drawn one
 * over another. Each shape is bounded by the bottom and right edges and by a cubic curve that runs
 * from a point on the top edge down to the lower-left corner. Each later shape starts further
 * right, at 17/40, 26/40 and 36/40 of the width, so it covers less area and the earlier layers
 * show as bands beside its curve.
 */
package com.norronia.ui.figures;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Path;

public class HeaderFigure
    extends Figure
{

    private static final Color COLOR1 = new Color(null, 0xf5, 0xf6, 0xef);
    private static final Color COLOR2 = new Color(null, 0xee, 0xf2, 0xec);
    private static final Color COLOR3 = new Color(null, 0xe6, 0xed, 0xe9);
    private static final Color COLOR4 = new Color(null, 0xdf, 0xe9, 0xe6);

    /**
     * @see org.eclipse.draw2d.Figure#paintFigure(org.eclipse.draw2d.Graphics)
     */
    protected void paintFigure(Graphics graphics) {
        Rectangle clientArea = getClientArea();

        // fill background and layered curved shapes
        graphics.pushState();
        graphics.setBackgroundColor(COLOR1);
        // The flat fill comes before the translate because clientArea is in the figure's
        // coordinates; the paths after it use coordinates relative to the client area.
        graphics.fillRectangle(clientArea);
        graphics.translate(clientArea.x, clientArea.y);
        Path path = new Path(null);
        {
            path.moveTo(0f, clientArea.height);
            path.lineTo(clientArea.width, clientArea.height);
            path.lineTo(clientArea.width, 0f);
            // At width 400 this first curve starts at x 170; the later layers start at 260 and
            // 360.
            path.lineTo(clientArea.width * 17 / 40, 0f);
            path.cubicTo(clientArea.width / 3, clientArea.height / 2,
                clientArea.width / 5, clientArea.height - 1, 0f, clientArea.height - 1);
            path.lineTo(0f, clientArea.height);
            graphics.setBackgroundColor(COLOR2);
            graphics.fillPath(path);
            path.dispose();
        }
        {
            // Each layer needs a fresh Path because the previous one was disposed after its fill.
            path = new Path(null);
            path.moveTo(0f, clientArea.height);
            path.lineTo(clientArea.width, clientArea.height);
            path.lineTo(clientArea.width, 0f);
            path.lineTo(clientArea.width * 26 / 40, 0f);
            path.cubicTo(clientArea.width / 2, clientArea.height / 2,
                clientArea.width / 4, clientArea.height - 1, 0f, clientArea.height - 1);
            path.lineTo(0f, clientArea.height);
            graphics.setBackgroundColor(COLOR3);
            graphics.fillPath(path);
            path.dispose();
        }
        {
            path = new Path(null);
            path.moveTo(0f, clientArea.height);
            path.lineTo(clientArea.width, clientArea.height);
            path.lineTo(clientArea.width, 0f);
            path.lineTo(clientArea.width * 36 / 40, 0f);
            path.cubicTo(clientArea.width * 2 / 3, clientArea.height * 2 / 3,
                clientArea.width / 3, clientArea.height - 1, 0f, clientArea.height - 1);
            path.lineTo(0f, clientArea.height);
            graphics.setBackgroundColor(COLOR4);
            graphics.fillPath(path);
            path.dispose();
        }

        // Restores the colors and the translation set above.
        graphics.popState();
    }
}
