package com.norronia.ui.actions;

import com.norronia.ui.palette.TextEntry;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * <code>InsertTextAction</code> handles the insertion of a new 
 * text block.
 */
public class InsertTextAction extends AbstractToolAction
{
    public InsertTextAction(IWorkbenchWindow window)
    {
        // Selects the TextEntry palette tool; the '&' makes T the mnemonic.
        super(window, "&Text");
    }

    protected Class getToolEntryClass()
    {
        return TextEntry.class;
    }
    
}
