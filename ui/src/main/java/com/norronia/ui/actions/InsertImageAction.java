/*
 * Menu action labelled "Image" with mnemonic I; it returns ImageBlockEntry, not an ImageEntry, as
 * the palette class for its tool base.
 */
package com.norronia.ui.actions;

import com.norronia.ui.palette.ImageBlockEntry;

import org.eclipse.ui.IWorkbenchWindow;

public class InsertImageAction extends AbstractToolAction
{
    public InsertImageAction(IWorkbenchWindow window)
    {
        super(window, "&Image");
    }
    
    protected Class getToolEntryClass()
    {
        return ImageBlockEntry.class;
    }

}
