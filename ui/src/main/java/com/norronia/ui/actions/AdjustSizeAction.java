package com.norronia.ui.actions;

import com.norronia.core.model.Hidden;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IShape;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.model.ISizeProvider;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Adjusts the size of the selected blocks, using their edit parts as size providers, in one
 * undoable step.
 */
public class AdjustSizeAction extends SelectionAction {

	public static final String ID = AdjustSizeAction.class.getName();

	/**
	 * Instantiate a new action.
	 * 
	 * @param provider
	 */
	public AdjustSizeAction(IWorkbenchPart provider) {
		super(provider);
	}

	/**
	 * Adjusts the size of every eligible selected block in one compound command.
	 */
	public void run() {

		CompoundCommand commands = new CompoundCommand();
		// Every selected object is assumed to be an EditPart. Keep this filter the same as in
		// calculateEnabled so the action is never enabled with nothing to run.
		for (Iterator it = getSelectedObjects().iterator(); it.hasNext();) {
			EditPart part = (EditPart) it.next();
			if (part instanceof ISizeProvider) {
				Object model = part.getModel();
				if (model instanceof IShape || model instanceof Hidden) {
					// shapes and hidden fields are not resized
				} else if (model instanceof IBlock) {
					commands.add(new AdjustBlockSizeCommand((IBlock) model, (ISizeProvider) part, true, true, false));
				}
			}
		}
		// unwrap passes a single command on by itself, and several run as one undo step. An empty
		// compound cannot execute, so the stack does nothing.
		getCommandStack().execute(commands.unwrap());
	}

	/**
	 * Enabled when a selected size provider holds a block that is neither a
	 * shape nor hidden.
	 */
	protected boolean calculateEnabled() {
		List selected = getSelectedObjects();
		if (CollectionUtils.isEmpty(selected)) {
			return false;
		}

		for (Iterator it = selected.iterator(); it.hasNext();) {
			EditPart part = (EditPart) it.next();
			if (part instanceof ISizeProvider) {
				Object model = part.getModel();
				if (model instanceof IShape || model instanceof Hidden) {
					// shapes and hidden fields are not resized
				} else if (model instanceof IBlock) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Initialize the action.
	 */
	protected void init() {
		setId(ID);
		setText("Adjust Size");
	}
}
