package com.norronia.ui.preferences;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.Test;

import com.norronia.ui.ApplicationPlugin;

/** Edit &gt; Preferences... shows the program's three pages and stores their settings. */
public class PreferencesUITest {

	@Test
	public void preferencesShowTheThreePagesAndStoreTheAppearanceSetting() {
		continueTrialOnce();
		menu("Edit", "Preferences...");
		Shell preferences = waitForShell("Preferences");
		final Tree tree = find(preferences, Tree.class, null);
		// There are exactly these three pages, in this order.
		assertEquals(Arrays.asList("Appearance", "Preview in Browser", "Software Updates"), sync(() -> {
			List<String> names = new ArrayList<String>();
			for (TreeItem item : tree.getItems()) {
				names.add(item.getText());
			}
			return names;
		}));
		Button showStartUpPage = find(preferences, Button.class, "Show Start-Up page each time Driftwood starts");
		assertNotNull(showStartUpPage);
		press(preferences, "Show Start-Up page");
		selectTreeItem(preferences, "Software Updates");
		setText(textAfter(preferences, "Update URL:"), "no address");
		final Button apply = find(preferences, Button.class, "Apply and Close");
		// While the update URL is malformed, Apply and Close stays disabled.
		assertFalse("a malformed update URL is refused", sync(() -> apply.isEnabled()));
		// SettingsKeptUITest expects this same URL after the next start.
		setText(textAfter(preferences, "Update URL:"), System.getProperty("help.updateSite") + "secured/");
		press(preferences, "Apply and Close");
		waitForClose(preferences);
		// The press toggles the check box, so the stored value must now be false.
		// SettingsKeptUITest reads the same setting after a restart.
		assertFalse(ApplicationPlugin.getDefault().getPreferenceStore().getBoolean("com.norronia.ui.preferencesshowStartUpPage"));
	}
}
