/*
 * Menu action labelled "Rectangle" with mnemonic R; it returns RectangleEntry as the palette entry
 * class used by its tool base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.RectangleEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertRectangleAction extends AbstractToolAction
{
    public InsertRectangleAction(IWorkbenchWindow window)
    {
        super(window, "&Rectangle");
    }

    protected Class getToolEntryClass()
    {
        return RectangleEntry.class;
    }
    
}
