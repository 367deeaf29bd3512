/*
 * Base edit part for button fields: it redraws the button label when the model's "label" property
 * changes and on each full visual refresh, before the inherited style and bounds refresh.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.AbstractButton;

import java.beans.PropertyChangeEvent;

abstract class AbstractButtonPart
    extends AbstractFieldPart
{
    protected AbstractButtonPart( AbstractButton button )
    {
        super( button );
    }

    public void propertyChange( PropertyChangeEvent event )
    {
        super.propertyChange( event );

        String propertyName = event.getPropertyName();
        if ( "label".equals( propertyName ) )
        {
            refreshButtonLabel();
            refreshFigure();
        }
    }

    protected abstract void refreshButtonLabel();

    /**
     * The label is set before the inherited refresh, which revalidates and repaints the figure.
     */
    protected void refreshVisuals()
    {
        refreshButtonLabel();
        super.refreshVisuals();
    }
}
