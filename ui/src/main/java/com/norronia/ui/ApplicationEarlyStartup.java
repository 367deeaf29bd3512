package com.norronia.ui;

import org.eclipse.ui.IStartup;

/**
 * <p>
 * The startup contribution of the workbench, which hands the early startup
 * on to the {@link ApplicationPlugin} instance.
 * </p>
 */
public class ApplicationEarlyStartup implements IStartup {

	/** {@inheritDoc} */
	public void earlyStartup() {
		// The workbench calls this after startup; the plug-in's startup object carries on from
		// here.
		ApplicationPlugin.getDefault().earlyStartup();
	}

}
