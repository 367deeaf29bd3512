/*
 * Menu action labelled "Text Field" with mnemonic T; it returns TextFieldEntry as the palette
 * entry class used by its tool base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.TextFieldEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertTextFieldAction extends AbstractToolAction
{
    public InsertTextFieldAction(IWorkbenchWindow window)
    {
        super(window, "&Text Field");
    }

    protected Class getToolEntryClass()
    {
        return TextFieldEntry.class;
    }
    
}
