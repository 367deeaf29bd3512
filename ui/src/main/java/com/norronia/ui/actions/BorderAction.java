/*
 * Opens a border style editor for the first selected edit part. The action is enabled only when
 * that part provides size information and its model is a block that is not a check box, hidden
 * field or shape. run passes the block's style and the command stack to the editor, which opens on
 * the viewer's shell.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.CheckBox;
import com.norronia.core.model.Hidden;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IShape;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.properties.StyleBorderPropertyEditor;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class BorderAction extends SelectionAction {
	public static final String ID = BorderAction.class.getName();

	/**
	 * Constructor for Action
	 */
	public BorderAction(IWorkbenchPart part) {
		super(part);
	}

	public void run() {
		EditPart part = getFirstPart();
		// The cast to a block relies on calculateEnabled having accepted only block models for
		// this same first part.
		IBlock block = (IBlock) getFirstPart().getModel();

		StyleBorderPropertyEditor editor = new StyleBorderPropertyEditor(
				block.getStyle(), getCommandStack());
		editor.open(part.getViewer().getControl().getShell());
	}

	protected boolean calculateEnabled() {
		EditPart part = getFirstPart();
		if (part instanceof ISizeProvider) {
			Object model = part.getModel();
			if (model instanceof IBlock && !(model instanceof CheckBox)
					&& !(model instanceof Hidden)
					&& !(model instanceof IShape)) {
				return true;
			}
		}
		return false;
	}

	protected void init() {
		setId(ID);
		setText("Border...");
		setToolTipText("Border");
	}

	/**
	 * Skips selected objects that are not edit parts and returns the first one that is, or null
	 * when there is none.
	 */
	private EditPart getFirstPart() {
		List selected = getSelectedObjects();
		for (int i = 0; i < selected.size(); i++) {
			Object obj = selected.get(i);
			if (obj instanceof EditPart) {
				return (EditPart) obj;
			}
		}
		return null;
	}
}
