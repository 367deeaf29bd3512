/*
 * Menu action labelled "Rounded Rectangle" whose mnemonic is O rather than R; getToolEntryClass
 * supplies RoundedRectangleEntry to the AbstractToolAction base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.RoundedRectangleEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertRoundedRectangleAction extends AbstractToolAction
{
    public InsertRoundedRectangleAction(IWorkbenchWindow window)
    {
        super(window, "R&ounded Rectangle");
    }

    protected Class getToolEntryClass()
    {
        return RoundedRectangleEntry.class;
    }
    
}
