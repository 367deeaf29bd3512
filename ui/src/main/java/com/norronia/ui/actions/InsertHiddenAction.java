/*
 * Menu action labelled "Hidden" with mnemonic H; it gives the AbstractToolAction base the
 * HiddenEntry palette class.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.HiddenEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertHiddenAction extends AbstractToolAction
{
    public InsertHiddenAction(IWorkbenchWindow window)
    {
        super(window, "&Hidden");
    }
    
    protected Class getToolEntryClass()
    {
        return HiddenEntry.class;
    }
    
}
