package com.norronia.ui.util;

import static com.norronia.ui.UITestUtils.*;

import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

import com.norronia.ui.update.UpdateManagerUITest;

/**
 * The update site "secured/" under <code>help.updateSite</code> answers
 * 401; the Authorization dialog asks for the user name and password, which
 * reach the server (checked by the caller) and are remembered.
 */
public class AuthenticatorUITest {

	@Test
	public void authorizationDialogCredentialsReachTheServer() {
		continueTrialOnce();
		// The suffix is appended as is, so help.updateSite must end with a slash.
		UpdateManagerUITest.setUpdateURL(System.getProperty("help.updateSite") + "secured/");
		menu("Tools", "Get Software Updates");
		Shell authorization = waitForShell("Authorization");
		setText(textAfter(authorization, "User name:"), "updater");
		setText(textAfter(authorization, "Password:"), "s3cret");
		// Ticked so the credentials are also kept, not only sent once.
		press(authorization, "Remember password");
		press(authorization, "OK");
		waitForClose(authorization);
		// This is reached only after the dialog closed, so the update check went on with the typed
		// credentials.
		UpdateManagerUITest.waitForUpToDate();
	}
}
