/*
 * Menu action labelled "Check Box" with mnemonic C; it returns CheckBoxEntry as the palette entry
 * class for its tool base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.CheckBoxEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertCheckBoxAction extends AbstractToolAction
{
    public InsertCheckBoxAction(IWorkbenchWindow window)
    {
        super(window, "&Check Box");
    }

    protected Class getToolEntryClass()
    {
        return CheckBoxEntry.class;
    }
    
}
