/*
 * Opens the fixed user forums web address through the inherited openURL method.
 */
package com.norronia.ui.actions;

import org.eclipse.ui.IWorkbenchWindow;

public class ForumsAction extends AbstractWebAction {
	public ForumsAction(IWorkbenchWindow window) {
		super(window, "User &Forums");
	}

	public void run() {
		openURL("http://www.bluefin.example/forums");
	}
}
