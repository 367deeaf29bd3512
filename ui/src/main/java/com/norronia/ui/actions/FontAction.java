/*
 * Opens a font editor for the block of the first selected edit part. The action is enabled only
 * when that part provides size information and its model is a block that is not hidden, an image
 * or a shape. The edit part itself is passed as the size provider, along with the block and the
 * command stack, and the editor opens on the viewer's shell.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.Hidden;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IShape;
import com.norronia.core.model.ImageBlock;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.properties.BlockStyleFontPropertyEditor;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class FontAction extends SelectionAction {
	public static final String ID = FontAction.class.getName();

	/**
	 * Constructor for Action
	 */
	public FontAction(IWorkbenchPart part) {
		super(part);
	}

	public void run() {
		EditPart part = getFirstPart();

		// Both casts rely on calculateEnabled having checked this same first part.
		BlockStyleFontPropertyEditor editor = new BlockStyleFontPropertyEditor(
				(IBlock) part.getModel(), (ISizeProvider) part,
				getCommandStack());
		editor.open(part.getViewer().getControl().getShell());
	}

	protected boolean calculateEnabled() {
		EditPart part = getFirstPart();
		if (part instanceof ISizeProvider) {
			Object model = part.getModel();
			if (model instanceof IBlock && !(model instanceof Hidden)
					&& !(model instanceof ImageBlock)
					&& !(model instanceof IShape)) {
				return true;
			}
		}
		return false;
	}

	protected void init() {
		setId(ID);
		setText("Font...");
		setToolTipText("Font");
	}

	/**
	 * Returns the first edit part among the selected objects, or null if there is none.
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
