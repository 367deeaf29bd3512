/*
 * Base edit part for text flows shown as draw2d FlowFigures. It exposes the flow's text through
 * getAdapter as a CharSequence, a CharacterIterator or a String, all built from getCharSequence.
 * It applies style colors and font to the figure, with no borders, on "style" events and on each
 * full refresh. Search requests go up the parent chain of text edit parts.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.IFlow;
import com.norronia.core.model.IStyleable;
import com.norronia.core.model.Style;
import com.norronia.core.model.graphics.Color;
import com.norronia.core.model.graphics.Font;
import com.norronia.ui.policies.FlowEditPolicy;
import com.norronia.ui.text.ITextEditPart;
import com.norronia.ui.text.SearchRequest;
import com.norronia.ui.text.SearchResult;
import com.norronia.ui.text.TextLocation;
import com.norronia.ui.text.TextViewer;
import com.norronia.ui.util.CharSequenceIterator;
import com.norronia.ui.util.GraphicsUtils;

import java.beans.PropertyChangeEvent;
import java.text.CharacterIterator;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.draw2d.text.FlowFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;

public abstract class AbstractFlowPart
    extends AbstractModelObjectPart
    implements ITextEditPart
{
    protected AbstractFlowPart( IFlow flow )
    {
        super( flow );
    }

    public boolean acceptsCaret()
    {
        return false;
    }

    /**
     * The String and CharacterIterator answers are built anew from getCharSequence on each call.
     */
    public Object getAdapter( Class key )
    {
        if ( key == CharSequence.class )
        {
            return getCharSequence();
        }
        if ( key == CharacterIterator.class )
        {
            return getCharacterIterator();
        }
        if ( key == String.class )
        {
            return getCharSequence().toString();
        }
        else
        {
            return super.getAdapter( key );
        }
    }

    public CaretInfo getCaretPlacement( int offset, boolean next )
    {
        return null;
    }

    /**
     * Returns a new iterator over the current text on each call, starting from a fresh position.
     */
    public CharacterIterator getCharacterIterator()
    {
        return new CharSequenceIterator( getCharSequence() );
    }

    /**
     * Child figures go straight into the flow figure, not into a separate pane.
     */
    public IFigure getContentPane()
    {
        return getFlowFigure();
    }

    /**
     * Assumes the viewer is a TextViewer; any other viewer makes the cast throw
     * ClassCastException.
     */
    public final TextViewer getTextViewer()
    {
        return ( TextViewer ) getViewer();
    }

    public boolean isEmpty()
    {
        if ( getLength() == 0 )
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void propertyChange( PropertyChangeEvent event )
    {
        super.propertyChange( event );

        String propertyName = event.getPropertyName();
        if ( "style".equals( propertyName ) )
        {
            refreshFigureStyle();
            refreshFigure();
        }
    }

    /**
     * Forwards to the nearest parent text part, which forwards in turn. When the parent is not a
     * text part, the result is left unchanged.
     */
    public void search( SearchRequest request, SearchResult result )
    {
        EditPart parent = getParent();
        if ( parent instanceof ITextEditPart )
        {
            ( ( ITextEditPart ) parent ).search( request, result );
        }
    }

    public void setSelection( int start, int end )
    {
        getFlowFigure().setSelection( start, end );
    }

    protected void createEditPolicies()
    {
        installEditPolicy(
            EditPolicy.COMPONENT_ROLE,
            new FlowEditPolicy() );
    }

    protected abstract FlowFigure createFlowFigure();

    protected final IFigure createFigure()
    {
        return createFlowFigure();
    }

    protected final IFlow getFlow()
    {
        return ( IFlow ) getModel();
    }

    protected final FlowFigure getFlowFigure()
    {
        return ( FlowFigure ) getFigure();
    }

    /**
     * Sets only colors and font; unlike block parts, flows get no margin, border or padding.
     */
    protected void refreshFigureStyle()
    {
        IStyleable styleable = getFlow();
        Style style = styleable.getStyle();
        Color backgroundColor = style.getBackgroundColor();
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
    }

    protected void refreshVisuals()
    {
        refreshFigureStyle();
        super.refreshVisuals();
    }

    public abstract boolean isInline();

    public abstract int getOffset( TextLocation location );

    public abstract TextLocation getLocation( int offset );

    public abstract int getLength();

    public abstract CharSequence getCharSequence();
}
