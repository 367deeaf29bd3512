/*
 * Base edit part for rectangular model blocks. It turns a block's style into figure colors, font
 * and a margin, border and padding border, and places the figure by the block's bounds. When those
 * bounds are empty, it sizes the figure to its preferred size. Model property events for "bounds"
 * and "style" rerun the matching refresh steps. Style is always applied before bounds, because the
 * border's insets change the preferred size that bounds may fall back on.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.IStyleable;
import com.norronia.core.model.Style;
import com.norronia.core.model.graphics.Color;
import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.graphics.Font;
import com.norronia.ui.borders.BlockBorder;
import com.norronia.ui.model.BlockUtils;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.policies.BlockEditPolicy;
import com.norronia.ui.tools.BlockDragTracker;
import com.norronia.ui.util.GraphicsUtils;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.swt.SWT;

abstract class AbstractBlockPart
    extends AbstractModelObjectPart
    implements ISizeProvider
{
    protected AbstractBlockPart( IBlock block )
    {
        super( block );
    }

    /**
     * Returns a new BlockDragTracker for every request, whatever the request type.
     */
    public DragTracker getDragTracker( Request request )
    {
        return new BlockDragTracker( this );
    }

    /**
     * Gives the content size in points, without border insets. Hints below zero become
     * SWT.DEFAULT, so the figure picks that dimension freely. For a hint of 10 points with insets
     * of 2 left and 3 right, the pixel hint is pixels(10)+5, and the returned width is the
     * figure's preferred width minus 5.
     */
    public final Dimension getPreferredSize( float wHint, float hHint )
    {
        IFigure figure = getFigure();

        Insets insets = figure.getInsets();
        int wHint2 = SWT.DEFAULT;
        if ( wHint >= 0f )
        {
            wHint2 =
                GraphicsUtils.convertHorizontalPointsToPixels( wHint )
                + insets.getWidth();
        }
        int hHint2 = SWT.DEFAULT;
        if ( hHint >= 0f )
        {
            hHint2 =
                GraphicsUtils.convertHorizontalPointsToPixels( hHint )
                + insets.getHeight();
        }

        // The insets are added to the hints and then shrunk off the result, so the figure lays out
        // its content inside its border.
        return GraphicsUtils.toDimension( figure.getPreferredSize(
                wHint2,
                hHint2 ).shrink( insets.getWidth(), insets.getHeight() ) );
    }

    public void propertyChange( PropertyChangeEvent event )
    {
        super.propertyChange( event );

        String propertyName = event.getPropertyName();
        if ( "bounds".equals( propertyName ) )
        {
            refreshFigureBounds();
            refreshFigure();
        }
        else if ( "style".equals( propertyName ) )
        {
            // Style goes first because the new border can change the preferred size that
            // refreshFigureBounds uses for empty bounds.
            refreshFigureStyle();
            refreshFigureBounds();
            refreshFigure();
        }
    }

    protected void createEditPolicies()
    {
        installEditPolicy(
            EditPolicy.COMPONENT_ROLE,
            new BlockEditPolicy() );
    }

    protected abstract IFigure createBlockFigure();

    protected final IFigure createFigure()
    {
        return createBlockFigure();
    }

    protected final IBlock getBlock()
    {
        return ( IBlock ) getModel();
    }

    /**
     * Passed to BlockBorder in refreshFigureStyle; subclasses override it to stop empty borders
     * being painted.
     */
    protected boolean getPaintEmptyBorders()
    {
        return true;
    }

    protected final void refreshFigureBounds()
    {
        IBlock block = getBlock();
        Rectangle bounds =
            BlockUtils.convertBounds( block, block.getBounds() );
        IFigure figure = getFigure();
        // For an empty rectangle, the model sizes are passed as hints and the whole size is
        // replaced by the figure's preferred size.
        if ( bounds.isEmpty() )
        {
            bounds.setSize( figure.getPreferredSize( bounds.width, bounds.height ) );
        }
        // Hands the bounds to the parent figure's layout as this figure's constraint.
        setLayoutConstraint( this, figure, bounds );
    }

    protected final void refreshFigureStyle()
    {
        IStyleable styleable = getBlock();
        Style style = styleable.getStyle();
        Color backgroundColor = style.getBackgroundColor();
        // A null model color or font is set as null, so the draw2d figure takes it from its
        // parent.
        getFigure().setBackgroundColor(
            backgroundColor == null
                ? null
                : GraphicsUtils.toColor( backgroundColor ) );
        Color color = style.getColor();
        getFigure().setForegroundColor(
            color == null ? null : GraphicsUtils.toColor( color ) );
        Font font = style.getFont();
        getFigure().setFont(
            font == null ? null : GraphicsUtils.toFont( font ) );
        // The margin is the outermost border, then the block border, then the padding, so the
        // figure's insets add up all three.
        getFigure().setBorder(
            new CompoundBorder( new MarginBorder( GraphicsUtils
                .toInsets( style.getMargin() ) ), new CompoundBorder(
                new BlockBorder( style.getBorder(), getPaintEmptyBorders() ),
                new MarginBorder( GraphicsUtils.toInsets( style.getPadding() ) ) ) ) );
    }

    protected void refreshVisuals()
    {
        // Style before bounds, for the same reason as in propertyChange.
        refreshFigureStyle();
        refreshFigureBounds();
        super.refreshVisuals();
    }
}
