/*
 * Menu action labelled "Label" with mnemonic L; it gives the AbstractToolAction base the
 * LabelEntry palette class.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.LabelEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertLabelAction extends AbstractToolAction
{
    public InsertLabelAction(IWorkbenchWindow window)
    {
        super(window, "&Label");
    }

    protected Class getToolEntryClass()
    {
        return LabelEntry.class;
    }
    
}
