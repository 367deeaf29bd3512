/*
 * Brings each selected block that is not already at its container's last index to the front by
 * removing it and adding it back to the same container. All of these moves go into one compound
 * command, so a single undo reverses them together. The action is enabled only if every selected
 * model is a block with a parent and at least one of them is not already last.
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

public class BringToFrontAction extends SelectionAction {
	public static final String ID = BringToFrontAction.class.getName();

	/**
	 * Constructor for Action
	 */
	public BringToFrontAction(IWorkbenchPart part) {
		super(part);
	}

	public void run() {
		CompoundCommand compoundCommand = new CompoundCommand();
		Iterator iterator = getSelectedObjects().iterator();
		while (iterator.hasNext()) {
			EditPart editPart = (EditPart) iterator.next();
			Object model = editPart.getModel();
			if (model instanceof IBlock) {
				IBlock block = (IBlock) model;
				IBlockContainer container = block.getParent();
				int blockCount = container.getBlockCount();
				int index = container.getIndexOf(block);
				// A block already at the last index is skipped. With three blocks, index 2 fails 2
				// < 2, while index 0 passes 0 < 2.
				if (index < blockCount - 1) {
					compoundCommand.add(new RemoveBlockCommand(block));
					compoundCommand.add(new AddBlockCommand(container, block));
				}
			}
		}
		// unwrap hands over the lone command when only one was added, so a single move runs
		// without the compound wrapper.
		getCommandStack().execute(compoundCommand.unwrap());
	}

	protected boolean calculateEnabled() {
		List selectedObjects = getSelectedObjects();
		// CollectionUtils.isEmpty also treats a null selection as empty.
		if (CollectionUtils.isEmpty(selectedObjects)) {
			return false;
		}

		List moveList = new ArrayList(selectedObjects.size());

		Iterator iterator = selectedObjects.iterator();
		while (iterator.hasNext()) {
			EditPart editPart = (EditPart) iterator.next();
			Object model = editPart.getModel();
			if (!(model instanceof IBlock)) {
				return false;
			}
			IBlock block = (IBlock) model;
			IBlockContainer container = block.getParent();
			if (container == null) {
				return false;
			}
			int blockCount = container.getBlockCount();
			int index = container.getIndexOf(block);
			if (index < blockCount - 1) {
				moveList.add(block);
			}
		}

		// Blocks that are already last are not rejected, but they add nothing here, so a selection
		// made only of last blocks disables the action.
		return CollectionUtils.isNotEmpty(moveList);
	}

	protected void init() {
		setId(ID);
		setText("Bring To Front");
	}
}
