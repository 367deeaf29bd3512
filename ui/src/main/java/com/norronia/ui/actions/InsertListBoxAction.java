/*
 * Menu action labelled "List Box" with mnemonic L; getToolEntryClass supplies ListBoxEntry to the
 * AbstractToolAction base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.ListBoxEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertListBoxAction extends AbstractToolAction
{
    public InsertListBoxAction(IWorkbenchWindow window)
    {
        super(window, "&List Box");
    }

    protected Class getToolEntryClass()
    {
        return ListBoxEntry.class;
    }
    
}
