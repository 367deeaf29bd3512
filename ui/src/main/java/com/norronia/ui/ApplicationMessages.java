package com.norronia.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings of the UI, loaded from the messages bundle.
 */
public class ApplicationMessages extends NLS {
	
	private static final String BUNDLE_NAME = "com.norronia.ui.messages";
	
	public static String OpenFileAction_text;
	public static String NewAction_text;

	static {
		// initialize resource bundles
		Class applicationMessagesClass = ApplicationMessages.applicationMessagesClass;
		if (applicationMessagesClass == null) {
			try {applicationMessagesClass = Class.forName("com.norronia.ui.ApplicationMessages");}
			catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
			ApplicationMessages.applicationMessagesClass = applicationMessagesClass;
		}
		NLS.initializeMessages(BUNDLE_NAME, applicationMessagesClass);
	}
	static Class applicationMessagesClass;
}
