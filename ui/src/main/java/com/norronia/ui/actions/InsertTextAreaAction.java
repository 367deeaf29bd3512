/*
 * Menu action labelled "TextArea" with mnemonic A; it gives the AbstractToolAction base the
 * TextAreaEntry palette class.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.TextAreaEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertTextAreaAction extends AbstractToolAction
{
    public InsertTextAreaAction(IWorkbenchWindow window)
    {
        super(window, "Text&Area");
    }

    protected Class getToolEntryClass()
    {
        return TextAreaEntry.class;
    }
    
}
