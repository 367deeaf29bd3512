/*
 * Supplies the selection a viewer should show after a command is executed, redone or undone.
 */
package com.norronia.ui.commands;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.ISelection;

public interface ISelectionCommand extends ICommand {
    ISelection getExecuteSelection(EditPartViewer viewer);

    ISelection getRedoSelection(EditPartViewer viewer);

    ISelection getUndoSelection(EditPartViewer viewer);

}
