/*
 * Toggles the bad word filter flag on the selected text field models through the editor's command
 * stack. The action shows as a check box whose tick follows the first selected text field found
 * while enablement is computed.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.AbstractTextField;
import com.norronia.ui.commands.SetPropertyCommand;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public class BadWordFilterAction extends SelectionAction {

	public static final String ID = BadWordFilterAction.class.getName();

	/**
	 * Instantiate a new action.
	 * 
	 * @param provider
	 */
	public BadWordFilterAction(IWorkbenchPart provider) {
		// With AS_CHECK_BOX, the setChecked call in calculateEnabled shows up as a tick on the
		// menu item.
		super(provider, IAction.AS_CHECK_BOX);
	}

	/**
	 * Enabled when a text field is selected; the checked state mirrors the
	 * first selected text field.
	 */
	protected boolean calculateEnabled() {
		List selected = getSelectedObjects();
		if (CollectionUtils.isEmpty(selected)) {
			return false;
		}

		for (Iterator it = selected.iterator(); it.hasNext();) {
			Object part = it.next();
			if (part instanceof GraphicalEditPart) {
				EditPart ep = (GraphicalEditPart) part;
				if (ep.getModel() instanceof AbstractTextField) {
					// Only the first text field found sets the tick. A mixed selection shows that
					// field's state.
					setChecked(((AbstractTextField) ep.getModel()).getUseBadWordFilter());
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
		setText("Include Text In Bad Word Filter");
	}

	/**
	 * Toggles the bad word filter flag on every selected text field.
	 */
	public void run() {

		CompoundCommand commands = new CompoundCommand();
		for (Iterator it = getSelectedObjects().iterator(); it.hasNext();) {

			Object part = it.next();
			if (part instanceof GraphicalEditPart) {
				EditPart ep = (GraphicalEditPart) part;
				Object model = ep.getModel();

				if (ep.getModel() instanceof AbstractTextField) {
					AbstractTextField at = (AbstractTextField) ep.getModel();
					// Each field is set to its own inverse. With a mixed selection every value
					// flips, so the fields do not end up all alike.
					commands.add(new SetPropertyCommand(model, "useBadWordFilter", new Boolean(!at
							.getUseBadWordFilter())));

				}
			}
		}
		// unwrap runs a single command directly. With no text field selected, the result cannot
		// execute and the stack does nothing. Otherwise one undo reverts the whole batch.
		getCommandStack().execute(commands.unwrap());

	}
}
