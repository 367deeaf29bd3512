/*
 * Opens a find/replace dialog aimed at the find target that the active workbench part adapts to.
 * The action stays disabled unless such a target exists and reports that it can find.
 */
package com.norronia.ui.actions;

import com.norronia.ui.dialogs.FindReplaceDialog;
import com.norronia.ui.text.IFindReplaceTarget;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class FindAction extends SelectionAction {
	public static final String ID = ActionFactory.FIND.getId();

	/**
	 * Constructor for FindAction
	 */
	public FindAction(IWorkbenchPart part) {
		super(part);
	}

	public void run() {
		FindReplaceDialog dialog = new FindReplaceDialog(getWorkbenchPart()
				.getSite());
		dialog.setTarget(getTarget());
		dialog.open();
	}

	protected boolean calculateEnabled() {
		IFindReplaceTarget target = getTarget();
		if (target != null && target.canPerformFind()) {
			return true;
		}
		return false;
	}

	protected void init() {
		setId(ID);
	}

	/**
	 * Yields null when the part offers no find/replace adapter, and calculateEnabled treats that
	 * case as disabled.
	 */
	private IFindReplaceTarget getTarget() {
		return (IFindReplaceTarget) getWorkbenchPart()
				.getAdapter(IFindReplaceTarget.class);
	}
}
