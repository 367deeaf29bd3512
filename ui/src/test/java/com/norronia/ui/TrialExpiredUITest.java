package com.norronia.ui;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/** The trial once the 30 days are gone (the first launch is set 31 days back before the start): Quit ends the program. */
public class TrialExpiredUITest {

	@Test
	public void expiredTrialShowsTheExpiredDialogAndQuitEndsTheProgram() {
		// This start is set up so that 31 days have passed since the first launch.
		Shell expired = waitForShell("Trial Expired");
		assertNotNull(find(expired, Label.class, "Your 30 Day Trial has expired"));
		press(expired, "Quit");
		// Waits up to 600 × 100 ms = 60 s for Quit to end the workbench.
		for (int i = 0; i < 600 && PlatformUI.isWorkbenchRunning(); i++) {
			sleep(100);
		}
		assertFalse("the program ends", PlatformUI.isWorkbenchRunning());
	}
}
