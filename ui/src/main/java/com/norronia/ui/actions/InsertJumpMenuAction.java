/*
 * Menu action labelled "Jump Menu" with mnemonic J; getToolEntryClass supplies JumpMenuEntry to
 * the AbstractToolAction base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.JumpMenuEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertJumpMenuAction extends AbstractToolAction
{
    public InsertJumpMenuAction(IWorkbenchWindow window)
    {
        super(window, "&Jump Menu");        
    }

    protected Class getToolEntryClass()
    {
        return JumpMenuEntry.class;
    }
    
}
