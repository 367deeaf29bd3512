/*
 * Holds a compound command's selection before the edit and its selection after the edit. The end
 * selection is shown after execute and redo, and the begin selection is shown after undo; when
 * either one is null, an empty selection is shown instead.
 */
package com.norronia.ui.commands;

import com.norronia.ui.model.BlockSelection;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class CompoundSelectionCommand extends CompoundCommand implements ISelectionCommand {
    private BlockSelection beginSelection;
    private BlockSelection endSelection;

    public CompoundSelectionCommand() {

    }

    public CompoundSelectionCommand(BlockSelection beginSelection) {
        setBeginSelection(beginSelection);
    }

    public CompoundSelectionCommand(BlockSelection beginSelection, BlockSelection endSelection) {
        this(beginSelection);
        setEndSelection(endSelection);
    }

    /**
     * This constructor sets no selections, so both stay null until the setters are called.
     */
    public CompoundSelectionCommand(String label) {
        super(label);
    }

    public final BlockSelection getBeginSelection() {
        return beginSelection;
    }

    public final BlockSelection getEndSelection() {
        return endSelection;
    }

    /**
     * The stored selection is turned into a viewer selection each time this is called, so the
     * result follows the viewer that is passed in.
     */
    public final ISelection getExecuteSelection(EditPartViewer viewer) {
        return endSelection != null ? endSelection.toSelection(viewer) : StructuredSelection.EMPTY;
    }

    /**
     * Redo ends in the same state as execute, so it shows the same selection.
     */
    public final ISelection getRedoSelection(EditPartViewer viewer) {
        return getExecuteSelection(viewer);
    }

    /**
     * Undo returns to the state before the edit, which is why the begin selection is used here.
     */
    public final ISelection getUndoSelection(EditPartViewer viewer) {
        return beginSelection != null ? beginSelection.toSelection(viewer) : StructuredSelection.EMPTY;
    }

    public final void setBeginSelection(BlockSelection selection) {
        beginSelection = selection;
    }

    /**
     * The end selection can be set after construction, for example once the edit has finished.
     */
    public final void setEndSelection(BlockSelection selection) {
        endSelection = selection;
    }

}
