/*
 * Sends the selected blocks to index 0 of their parent containers. Each block not already first
 * gets a remove command and an add-at-0 command, and all of them go into one CompoundCommand that
 * runs on the command stack as a single undoable step. Enablement needs a non-empty selection made
 * only of blocks that have a parent, with at least one of them not already at index 0.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBlockContainer;
import com.norronia.ui.commands.AddBlockCommand;
import com.norronia.ui.commands.RemoveBlockCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class MoveToBackAction extends SelectionAction {

    /**
     * The class name serves as the action id, giving one id per action class.
     */
    public static final String ID = MoveToBackAction.class.getName();

    public MoveToBackAction(IWorkbenchPart part) {
        super(part);
    }

    public void run() {
        CompoundCommand command = new CompoundCommand();
        // Every selected object is cast to EditPart; a selection holding anything else throws
        // ClassCastException.
        Iterator it = getSelectedObjects().iterator();
        while (it.hasNext()) {
            EditPart editPart = (EditPart) it.next();
            Object model = editPart.getModel();
            if (model instanceof IBlock) {
                IBlock block = (IBlock) model;
                IBlockContainer parent = block.getParent();
                // Indices are read before any command runs, so earlier moves in the same loop do
                // not change the indices checked here.
                int index = parent.getIndexOf(block);
                // A block already at index 0 gets no commands, so no no-op remove and re-add is
                // recorded.
                if (index > 0) {
                    command.add(new RemoveBlockCommand(block));
                    command.add(new AddBlockCommand(parent, block, 0));
                }
            }
        }
        // unwrap() lets a single collected command run by itself rather than inside the compound
        // wrapper.
        getCommandStack().execute(command.unwrap());
    }

    protected boolean calculateEnabled() {
        List selectedObjects = getSelectedObjects();
        // An empty or null selection disables the action at once.
        if (CollectionUtils.isEmpty(selectedObjects)) {
            return false;
        }
        List blocks = new ArrayList(selectedObjects.size());
        Iterator it = selectedObjects.iterator();
        while (it.hasNext()) {
            EditPart editPart = (EditPart) it.next();
            Object model = editPart.getModel();
            if (model instanceof IBlock) {
                IBlock block = (IBlock) model;
                IBlockContainer parent = block.getParent();
                // A block without a parent disables the action, so run() never calls getIndexOf on
                // a null container.
                if (parent == null) {
                    return false;
                }
                int index = parent.getIndexOf(block);
                if (index > 0) {
                    blocks.add(block);
                }
            } else {
                // Any selected model that is not a block disables the whole action, even when
                // other selected items are blocks.
                return false;
            }
        }
        // The list only records which blocks can move; the action is enabled when at least one
        // block is not already at index 0.
        return CollectionUtils.isNotEmpty(blocks);
    }

    protected void init() {
        setId(ID);
        setText("Move To Back");
    }

}
