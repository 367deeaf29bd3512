/*
 * Menu action labelled "Line" with mnemonic L; it returns PolylineEntry as the palette class, so a
 * line is inserted through the polyline entry.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.PolylineEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertLineAction extends AbstractToolAction
{
    public InsertLineAction(IWorkbenchWindow window)
    {
        super(window, "&Line");
    }

    protected Class getToolEntryClass()
    {
        return PolylineEntry.class;
    }
    
}
