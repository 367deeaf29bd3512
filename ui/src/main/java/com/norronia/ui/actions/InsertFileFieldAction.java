/*
 * Menu action labelled "File Field" with mnemonic F; getToolEntryClass supplies FileFieldEntry to
 * the AbstractToolAction base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.FileFieldEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertFileFieldAction extends AbstractToolAction
{
    public InsertFileFieldAction(IWorkbenchWindow window)
    {
        super(window, "&File Field");
    }

    protected Class getToolEntryClass()
    {
        return FileFieldEntry.class;
    }
}
