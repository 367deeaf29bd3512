/*
 * Displays a fixed page from the workbench help system and binds the action to a help command id.
 */
package com.norronia.ui.actions;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class HelpTopicsAction extends AbstractWindowAction {
	public HelpTopicsAction(IWorkbenchWindow window) {
		super(window, "Bluefin Help...");
		setActionDefinitionId("com.norronia.ui.help.helpTopics");
	}

	public void run() {
		// Running the lookup inside BusyIndicator shows a busy cursor until the help resource has
		// been requested.
		BusyIndicator.showWhile(null, new Runnable() {
			public void run() {
				IWorkbench workbench = getWindow().getWorkbench();
				IWorkbenchHelpSystem help = workbench.getHelpSystem();
				help.displayHelpResource("/com.norronia.help/html/sg_intro.htm");
			}
		});
	}
}
