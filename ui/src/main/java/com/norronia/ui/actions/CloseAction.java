/*
 * Closes the active page's active editor. The true argument makes the page ask to save unsaved
 * changes first.
 */
package com.norronia.ui.actions;

import org.eclipse.ui.IWorkbenchWindow;

public class CloseAction extends AbstractEditorAction {
	public CloseAction(IWorkbenchWindow window) {
		super(window, "&Close");
		setActionDefinitionId("com.norronia.ui.file.close");
	}

	public void run() {
		getActivePage().closeEditor(getActiveEditor(), true);
	}
}
