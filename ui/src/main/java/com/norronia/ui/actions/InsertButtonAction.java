/*
 * Menu action labelled "Button" with mnemonic B; it gives the AbstractToolAction base the
 * ButtonEntry palette class.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.ButtonEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertButtonAction extends AbstractToolAction
{
    public InsertButtonAction(IWorkbenchWindow window)
    {
        super(window, "&Button");
    }

    protected Class getToolEntryClass()
    {
        return ButtonEntry.class;
    }
    
}
