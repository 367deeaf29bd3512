package com.norronia.ui;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Unlock in the trial dialog and Help &gt; Register/Buy... send the serial
 * to the licence server (the stand-in, reached through the JVM's HTTP proxy
 * setting), which refuses: the refusal is shown, no licence is written and
 * the trial goes on.
 */
public class TrialUITest {

	@Test
	public void unlockAndRegisterShowTheRefusalOfTheLicenceServer() throws Exception {
		Shell trial = waitForShell("Trial Expiration");
		press(trial, "Unlock");
		registerAndSeeTheRefusal();
		// Cancel in the register dialog leads back to the trial dialog, which is still open.
		assertTrue("back in the trial dialog", sync(() -> trial.isVisible()));
		press(trial, "Continue Trial");
		waitForClose(trial);

		menu("Help", "Register");
		registerAndSeeTheRefusal();
		// A refused activation must not create the licence file.
		assertFalse("no licence written", ApplicationPlugin.getDefault().getLicenseManager().getLicensePath().toFile().exists());
		assertFalse(sync(() -> ApplicationPlugin.getDefault().getLicenseManager().isActivated()));
		assertNotNull("the trial goes on", window());
	}

	private static void registerAndSeeTheRefusal() {
		final Shell register = waitForShell("Register Software");
		// a serial number pasted into the first box fills all four
		sync(() -> {
			firstEditableText(register).setText("SEAG-1234-ABCD-EFGH-JKLM");
			return null;
		});
		press(register, "OK");
		// the title area shows the reason the server gave
		String refusal = "The activation was refused: this licence server accepts no serial number.";
		// Polls for up to 300 × 100 ms = 30 s for the server's answer.
		for (int i = 0; i < 300 && !sync(() -> shows(register, refusal)); i++) {
			sleep(100);
		}
		assertTrue("the refusal is shown", sync(() -> shows(register, refusal)));
		press(register, "Cancel");
		waitForClose(register);
	}

	private static boolean shows(Composite parent, String message) {
		for (Control child : parent.getChildren()) {
			// && binds tighter than ||: a match is either a visible control whose text holds the
			// message, or a composite with such a control below it. Visibility is checked on the
			// control that holds the text, not on its parents.
			if (child.isVisible() && textOf(child).contains(message)
					|| child instanceof Composite && shows((Composite) child, message)) {
				return true;
			}
		}
		return false;
	}

	private static Text firstEditableText(Composite parent) {
		for (Control child : parent.getChildren()) {
			// Read-only and non-editable fields are skipped. The search is depth-first, so the
			// first box of the serial is found.
			if (child instanceof Text && (child.getStyle() & SWT.READ_ONLY) == 0 && ((Text) child).getEditable()) {
				return (Text) child;
			}
			if (child instanceof Composite) {
				Text found = firstEditableText((Composite) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
