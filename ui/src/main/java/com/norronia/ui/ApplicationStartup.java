package com.norronia.ui;

import tk.eclipse.plugin.htmleditor.HTMLPlugin;
import tk.eclipse.plugin.htmleditor.editors.HTMLConfiguration;
import tk.eclipse.plugin.htmleditor.editors.HTMLSourceEditor;

/**
 * Call start() so the plugin loads on its own thread, not the caller's.
 */
public class ApplicationStartup extends Thread {
	/**
	 * The new editor is never kept; only its construction matters.
	 */
	public void run() {
		// create an HTML source editor so the HTML Editor plugin gets loaded ahead of use
		new HTMLSourceEditor(new HTMLConfiguration(HTMLPlugin.getDefault().getColorProvider()));
	}
}
