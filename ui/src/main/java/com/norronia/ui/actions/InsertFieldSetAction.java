/*
 * Menu action labelled "FieldSet" with mnemonic F; it returns FieldSetEntry as the palette entry
 * class for its tool base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.FieldSetEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertFieldSetAction extends AbstractToolAction
{
    public InsertFieldSetAction(IWorkbenchWindow window)
    {
        super(window, "&FieldSet");
    }

    protected Class getToolEntryClass()
    {
        return FieldSetEntry.class;
    }
}
