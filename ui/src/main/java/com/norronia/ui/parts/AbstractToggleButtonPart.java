/*
 * Base edit part for toggle buttons: it refreshes the selected state on "selected" events and on
 * each full refresh. That happens before the label, style and bounds refresh that it inherits.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.AbstractToggleButton;

import java.beans.PropertyChangeEvent;

abstract class AbstractToggleButtonPart
    extends AbstractButtonPart
{
    protected AbstractToggleButtonPart( AbstractToggleButton toggleButton )
    {
        super( toggleButton );
    }

    public void propertyChange( PropertyChangeEvent event )
    {
        super.propertyChange( event );

        String propertyName = event.getPropertyName();
        if ( "selected".equals( propertyName ) )
        {
            refreshToggleButtonSelected();
            refreshFigure();
        }
    }

    protected abstract void refreshToggleButtonSelected();

    /**
     * The selected state is set first; the inherited refresh then updates the label and
     * revalidates and repaints the figure.
     */
    protected void refreshVisuals()
    {
        refreshToggleButtonSelected();
        super.refreshVisuals();
    }
}
