package com.norronia.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings of the UI, loaded from the messages bundle.
 */
public class ApplicationMessages extends NLS {
	
	/**
	 * Base name of the properties bundle. Each public static String field is filled from the key
	 * with the same name, e.g. NewAction_text.
	 */
	private static final String BUNDLE_NAME = "com.norronia.ui.messages";
	
	public static String OpenFileAction_text;
	public static String NewAction_text;

	static {
		// initialize resource bundles
		NLS.initializeMessages(BUNDLE_NAME, ApplicationMessages.class);
	}
}
