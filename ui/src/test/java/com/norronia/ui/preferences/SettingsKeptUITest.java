package com.norronia.ui.preferences;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;
import org.osgi.framework.Bundle;

import com.norronia.ui.update.UpdateManagerUITest;

/**
 * A start after the one of the Help, Preview in Browser, update and
 * authorization tests, in its workspace: the preferences, the browser
 * list kept in browsers.xml and the remembered credentials are
 * there again, and the help plug-in the update installed runs.
 */
public class SettingsKeptUITest {

	/**
	 * These are the values PreferencesUITest stored and the browser the Preview in Browser test
	 * added, read back after a restart.
	 */
	@Test
	public void preferencesAndBrowserListAreKept() {
		continueTrialOnce();
		menu("Edit", "Preferences...");
		Shell preferences = waitForShell("Preferences");
		final Button showStartUpPage = find(preferences, Button.class, "Show Start-Up page");
		assertFalse(sync(() -> showStartUpPage.getSelection()));
		selectTreeItem(preferences, "Software Updates");
		final Text url = textAfter(preferences, "Update URL:");
		assertEquals(System.getProperty("help.updateSite") + "secured/", sync(() -> url.getText()));
		selectTreeItem(preferences, "Preview in Browser");
		final List browsers = find(preferences, List.class, null);
		// The browser entry must have been written to browsers.xml and loaded again.
		assertTrue(sync(() -> Arrays.asList(browsers.getItems())).contains("Recorder"));
		press(preferences, "Cancel");
		waitForClose(preferences);
	}

	@Test
	public void theInstalledHelpPluginRuns() {
		// Exactly one resolved help bundle must exist, and it must be the 1.0.1 one that the
		// update installed.
		Bundle[] help = Platform.getBundles("com.norronia.help", null);
		assertEquals("the resolved com.norronia.help bundles", 1, help.length);
		assertEquals("1.0.1", help[0].getVersion().toString());
	}

	@Test
	public void rememberedCredentialsAreSentWithoutAsking() {
		continueTrialOnce();
		menu("Tools", "Get Software Updates");
		// This reaches the up-to-date state with no credentials prompt answered here, which only
		// works if the credentials were remembered.
		UpdateManagerUITest.waitForUpToDate();
	}
}
