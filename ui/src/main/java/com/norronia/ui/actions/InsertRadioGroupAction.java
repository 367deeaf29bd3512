/*
 * Menu action labelled "Radio Group" with mnemonic R; it gives the AbstractToolAction base the
 * RadioGroupEntry palette class to insert.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.RadioGroupEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertRadioGroupAction extends AbstractToolAction
{
    public InsertRadioGroupAction(IWorkbenchWindow window)
    {
        super(window, "&Radio Group");
    }

    protected Class getToolEntryClass()
    {
        return RadioGroupEntry.class;
    }
    
}
