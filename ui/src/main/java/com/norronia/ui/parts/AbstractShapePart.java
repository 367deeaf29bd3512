/*
 * Base edit part for shape blocks. It copies line style, line width and outline from the model
 * onto a draw2d Shape figure, on the matching property events and on each full refresh. It turns
 * off painting of empty borders.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.IShape;
import com.norronia.core.model.LineStyle;
import com.norronia.ui.util.GraphicsUtils;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Shape;

public abstract class AbstractShapePart
    extends AbstractBlockPart
{
    protected AbstractShapePart( IShape shape )
    {
        super( shape );
    }

    public void propertyChange( PropertyChangeEvent event )
    {
        super.propertyChange( event );

        String propertyName = event.getPropertyName();
        if ( "lineStyle".equals( propertyName ) )
        {
            refreshLineStyle();
            refreshFigure();
            // After a line change the figure is revalidated, then the bounds are refreshed,
            // because empty model bounds take the figure's new preferred size.
            refreshFigureBounds();
        }
        else if ( "lineWidth".equals( propertyName ) )
        {
            refreshLineWidth();
            refreshFigure();
            refreshFigureBounds();
        }
        else if ( "outline".equals( propertyName ) )
        {
            refreshOutline();
            refreshFigure();
            refreshFigureBounds();
        }
    }

    /**
     * Shapes draw their own outline, so an empty block border is not painted.
     */
    protected boolean getPaintEmptyBorders()
    {
        return false;
    }

    /**
     * The model width is in points; the figure needs pixels.
     */
    protected final int getPixelsLineWidth()
    {
        return GraphicsUtils.convertHorizontalPointsToPixels( getShape().getLineWidth() );
    }

    protected final IShape getShape()
    {
        return ( IShape ) getBlock();
    }

    protected abstract Shape getShapeFigure();

    /**
     * Maps each model line style to the matching draw2d constant. Any other value leaves the
     * figure's current style unchanged.
     */
    protected void refreshLineStyle()
    {
        if ( getShape().getLineStyle() == LineStyle.SOLID )
        {
            getShapeFigure().setLineStyle( Graphics.LINE_SOLID );
        }
        else if ( getShape().getLineStyle() == LineStyle.DASH )
        {
            getShapeFigure().setLineStyle( Graphics.LINE_DASH );
        }
        else if ( getShape().getLineStyle() == LineStyle.DASH_DOT )
        {
            getShapeFigure().setLineStyle( Graphics.LINE_DASHDOT );
        }
        else if ( getShape().getLineStyle() == LineStyle.DASH_DOT_DOT )
        {
            getShapeFigure().setLineStyle( Graphics.LINE_DASHDOTDOT );
        }
        else if ( getShape().getLineStyle() == LineStyle.DOT )
        {
            getShapeFigure().setLineStyle( Graphics.LINE_DOT );
        }
    }

    protected void refreshLineWidth()
    {
        getShapeFigure().setLineWidth( getPixelsLineWidth() );
    }

    protected void refreshOutline()
    {
        getShapeFigure().setOutline( getShape().isOutline() );
    }

    /**
     * Line settings are applied before the inherited style and bounds refresh, which may read the
     * figure's preferred size.
     */
    protected void refreshVisuals()
    {
        refreshLineStyle();
        refreshLineWidth();
        refreshOutline();
        super.refreshVisuals();
    }
}
