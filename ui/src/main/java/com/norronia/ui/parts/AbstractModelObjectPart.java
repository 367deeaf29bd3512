/*
 * Base for every model edit part here. It checks that the model has the type the subclass expects.
 * While active, it listens for the model's property changes. It builds snapping helpers for
 * container models and keeps one lazily made property editor. Subclasses override propertyChange
 * and refreshVisuals and call super first or last, so each level refreshes its own aspect.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.IBlockContainer;
import com.norronia.core.model.IModelObject;
import com.norronia.ui.properties.IModelObjectEditor;
import com.norronia.ui.text.SnapToText;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.CompoundSnapToHelper;
import org.eclipse.gef.SnapToGeometry;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.SnapToGuides;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

abstract class AbstractModelObjectPart
    extends AbstractGraphicalEditPart
    implements PropertyChangeListener
{
    /**
     * Made on first use by getModelObjectEditor. It stays null if createModelObjectEditor returns
     * null.
     */
    private IModelObjectEditor modelObjectEditor;

    /**
     * setModel runs getModelObjectClass here, before subclass fields are initialised, so that
     * method must not depend on instance fields.
     */
    protected AbstractModelObjectPart( IModelObject modelObject )
    {
        setModel( modelObject );
    }

    public final void activate()
    {
        // The guard keeps the listener from being added twice when activate is called again.
        if ( isActive() )
        {
            return;
        }
        super.activate();
        IModelObject modelObject = getModelObject();
        modelObject.addPropertyChangeListener( this );
    }

    public final void deactivate()
    {
        if ( !isActive() )
        {
            return;
        }
        // The listener is removed before super.deactivate, so no model event reaches a part that
        // is partly deactivated.
        IModelObject modelObject = getModelObject();
        modelObject.removePropertyChangeListener( this );
        super.deactivate();
    }

    public Object getAdapter( Class key )
    {
        if ( key == IModelObject.class )
        {
            return getModelObject();
        }
        if ( key == IModelObjectEditor.class )
        {
            return getModelObjectEditor();
        }
        if ( key == SnapToHelper.class )
        {
            IModelObject modelObject = getModelObject();
            if ( modelObject instanceof IBlockContainer )
            {
                // SnapToText is always added first, so the list is never empty. Guides, geometry
                // and grid follow in that order when their viewer properties are TRUE. A missing
                // property counts as false.
                List strategies = new ArrayList( 4 );
                strategies.add( new SnapToText() );
                Boolean rulerVisibility =
                    ( Boolean ) getViewer().getProperty(
                        org.eclipse.gef.rulers.RulerProvider.PROPERTY_RULER_VISIBILITY );
                if ( BooleanUtils.isTrue( rulerVisibility ) )
                {
                    strategies.add( new SnapToGuides( this ) );
                }
                Boolean snapEnabled =
                    ( Boolean ) getViewer().getProperty(
                        SnapToGeometry.PROPERTY_SNAP_ENABLED );
                if ( BooleanUtils.isTrue( snapEnabled ) )
                {
                    strategies.add( new SnapToGeometry( this ) );
                }
                snapEnabled =
                    ( Boolean ) getViewer().getProperty(
                        SnapToGrid.PROPERTY_GRID_ENABLED );
                if ( BooleanUtils.isTrue( snapEnabled ) )
                {
                    strategies.add( new SnapToGrid( this ) );
                }

                // With only text snapping, that helper is returned alone. For example, a visible
                // ruler and grid give a compound of text, guides and grid, tried in that order.
                switch ( strategies.size() )
                {
                    case 1:
                        return ( SnapToHelper ) strategies.get( 0 );
                    default:
                        return new CompoundSnapToHelper( ( SnapToHelper[] ) strategies
                            .toArray( new SnapToHelper[strategies.size()] ) );
                }
            }
        }

        return super.getAdapter( key );
    }

    /**
     * Subclasses call this first, so a null event fails here before any property name is read.
     */
    public void propertyChange( PropertyChangeEvent event )
    {
        Assert.isLegal( event != null,
            "The argument \"event\" cannot be null" );
    }

    public final void setModel( Object model )
    {
        Assert.isLegal( getModelObjectClass().isInstance( model ),
            new StringBuffer(
                "The argument \"model\" must be instance of " ).append(
                getModelObjectClass() ).toString() );

        super.setModel( model );
    }

    protected IModelObjectEditor createModelObjectEditor()
    {
        return null;
    }

    protected IModelObject getModelObject()
    {
        return ( IModelObject ) getModel();
    }

    protected abstract Class getModelObjectClass();

    /**
     * When createModelObjectEditor returns null, the null check lets it run again on each later
     * call.
     */
    protected final IModelObjectEditor getModelObjectEditor()
    {
        if ( modelObjectEditor == null )
        {
            modelObjectEditor = createModelObjectEditor();
        }
        return modelObjectEditor;
    }

    /**
     * Invalidates the whole figure subtree before revalidating, so the layout recomputes sizes
     * down through children, then repaints.
     */
    protected final void refreshFigure()
    {
        getFigure().invalidateTree();
        getFigure().revalidate();
        getFigure().repaint();
    }

    protected void refreshVisuals()
    {
        refreshFigure();
    }
}
