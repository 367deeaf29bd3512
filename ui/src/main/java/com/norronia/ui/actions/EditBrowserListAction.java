/*
 * Opens the preferences dialog on the preview-in-browser page. The dialog uses the window's shell
 * as its parent and is built through the application's preference helper.
 */
package com.norronia.ui.actions;

import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.preferences.PreferenceUtils;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class EditBrowserListAction extends AbstractPageAction implements
		IApplicationConstants {
	public EditBrowserListAction(IWorkbenchWindow window) {
		super(window, "&Edit Browser List...");
	}

	public void run() {
		PreferenceDialog dialog = PreferenceUtils.createPreferenceDialog(
				getWindow().getShell(),
				"com.norronia.ui.preferences.previewInBrowserPage");
		dialog.open();
	}
}
