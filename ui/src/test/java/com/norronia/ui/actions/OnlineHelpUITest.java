package com.norronia.ui.actions;

import static com.norronia.ui.UITestUtils.*;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The trial dialog's Buy and Help &gt; Online Help open the vendor's pages
 * in the workbench's external browser (a script recording its argument,
 * named by <code>help.browserLog</code>). Runs first: it answers the trial
 * dialog of the start.
 */
public class OnlineHelpUITest {

	@Test
	public void buyTutorialsAndForumsOpenTheVendorPagesInTheExternalBrowser() {
		File log = new File(System.getProperty("help.browserLog"));
		// The trial dialog shows at start, and this test answers it, so it must run before any
		// other test that continues the trial or this wait finds no shell.
		Shell trial = waitForShell("Trial Expiration");
		press(trial, "Buy Now");
		waitForFileText(log, "http://www.vendor.example/buy");
		// The trial is continued only after Buy has been checked; the Help menu of the workbench
		// is reached only after that.
		continueTrialOnce();

		menu("Help", "Online Help", "Tutorials");
		waitForFileText(log, "http://www.vendor.example/support");
		menu("Help", "Online Help", "User Forums");
		waitForFileText(log, "http://www.bluefin.example/forums");
	}
}
