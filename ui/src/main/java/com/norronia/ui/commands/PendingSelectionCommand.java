/*
 * Gives a pending command the selection behaviour of its applied commands. Execute and redo take
 * the selection of the last applied command, and undo takes the undo selection of the first
 * applied command, which reflects the state before any of them ran. Every applied command must
 * implement ISelectionCommand, otherwise the casts fail.
 */
package com.norronia.ui.commands;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.ISelection;

public class PendingSelectionCommand extends PendingCommand implements ISelectionCommand {
    public PendingSelectionCommand() {

    }

    public PendingSelectionCommand(String label) {
        super(label);
    }

    public ISelection getExecuteSelection(EditPartViewer viewer) {
        // With nothing applied this returns null, whereas CompoundSelectionCommand returns an
        // empty selection in that case.
        if (appliedCommands.isEmpty())
            return null;

        ISelectionCommand lastCommand = (ISelectionCommand) appliedCommands.get(appliedCommands
                .size() - 1);

        return lastCommand.getExecuteSelection(viewer);
    }

    public ISelection getRedoSelection(EditPartViewer viewer) {
        if (appliedCommands.isEmpty())
            return null;

        ISelectionCommand lastCommand = (ISelectionCommand) appliedCommands.get(appliedCommands
                .size() - 1);

        return lastCommand.getRedoSelection(viewer);
    }

    public ISelection getUndoSelection(EditPartViewer viewer) {
        if (appliedCommands.isEmpty())
            return null;

        // The first applied command is used because undoing everything goes back to the state
        // before it ran.
        ISelectionCommand firstCommand = (ISelectionCommand) appliedCommands.get(0);

        return firstCommand.getUndoSelection(viewer);
    }

}
