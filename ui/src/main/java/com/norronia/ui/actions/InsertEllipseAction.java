/*
 * Menu action labelled "Ellipse" with mnemonic E; it gives the AbstractToolAction base the
 * EllipseEntry palette class.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.EllipseEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertEllipseAction extends AbstractToolAction
{
    public InsertEllipseAction(IWorkbenchWindow window)
    {
        super(window, "&Ellipse");
    }

    protected Class getToolEntryClass()
    {
        return EllipseEntry.class;
    }
    
}
