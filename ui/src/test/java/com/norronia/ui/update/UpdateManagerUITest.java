package com.norronia.ui.update;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Tools &gt; Get Software Updates searches the update site named on the
 * Software Updates preference page, under <code>help.updateSite</code>
 * on 127.0.0.1: "same/" holds the installed version of the feature
 * com.norronia, "newer/" a newer one, which is installed.
 */
public class UpdateManagerUITest {

	/** Names the update site on the Software Updates preference page. */
	public static void setUpdateURL(String url) {
		menu("Edit", "Preferences...");
		Shell preferences = waitForShell("Preferences");
		selectTreeItem(preferences, "Software Updates");
		// The Text that follows the "Update URL:" label in the preference page.
		setText(textAfter(preferences, "Update URL:"), url);
		press(preferences, "Apply and Close");
		waitForClose(preferences);
	}

	/** Waits for the answer "up to date" of the update search and closes it. */
	public static void waitForUpToDate() {
		Shell info = waitForShell("Update Manager");
		assertNotNull(find(info, Label.class, "Your computer is running the most recent version of SeaGreen"));
		press(info, "OK");
		waitForClose(info);
	}

	@Test
	public void searchSaysUpToDateOrInstallsTheNewerFeatureAndOffersTheRestart() {
		continueTrialOnce();
		// The site folder is given to the test run as a system property, with "same/" and "newer/"
		// under it.
		String site = System.getProperty("help.updateSite");
		setUpdateURL(site + "same/");
		menu("Tools", "Get Software Updates");
		// The installed version matches, so the search answers that it is up to date.
		waitForUpToDate();

		setUpdateURL(site + "newer/");
		menu("Tools", "Get Software Updates");
		Shell question = waitForShell("Update Manager");
		assertNotNull(find(question, Label.class, "A SeaGreen update is available"));
		press(question, "Yes");
		// An array, so the lambda can hand back the shell it found.
		final Shell[] done = new Shell[1];
		waitFor("the restart offer", () -> {
			for (Shell shell : display().getShells()) {
				// The restart offer is recognised by its title together with the restart check
				// box, and only while visible.
				if (shell.isVisible() && "SeaGreen Update".equals(shell.getText())
						&& find(shell, Button.class, "Restart automatically") != null) {
					done[0] = shell;
					return true;
				}
			}
			return false;
		});
		press(done[0], "OK");
		waitForClose(done[0]);
		// The newer feature is installed when its feature.xml appears under the install location.
		File installed = new File(Platform.getInstallLocation().getURL().getFile(), "features/com.norronia_1.0.1/feature.xml");
		assertTrue(installed.getPath(), installed.exists());
	}
}
