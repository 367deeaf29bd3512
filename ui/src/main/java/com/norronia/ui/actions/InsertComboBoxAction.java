/*
 * Menu action labelled "Combo Box" with mnemonic C; getToolEntryClass supplies ComboBoxEntry to
 * the AbstractToolAction base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.ComboBoxEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertComboBoxAction extends AbstractToolAction
{
    public InsertComboBoxAction(IWorkbenchWindow window)
    {
        super(window, "&Combo Box");
    }

    protected Class getToolEntryClass()
    {
        return ComboBoxEntry.class;
    }
    
}
