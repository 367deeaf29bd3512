package com.norronia.ui.intro;

import static com.norronia.ui.UITestUtils.*;

import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

import com.norronia.ui.editors.FormEditor;

/**
 * The Welcome page lists the recent forms, here the one of the program's
 * argument (<code>help.sea</code>), and opens one of them.
 */
public class IntroRecentFileUITest {

	@Test
	public void welcomePageOpensARecentForm() {
		final IWorkbenchWindow window = continueTrialOnce();
		final String sea = System.getProperty("help.sea");
		// The form of the argument opens first. Closing it leaves it only in the recent list.
		waitFor("the form of the argument", () -> window.getActivePage().getActiveEditor() instanceof FormEditor);
		sync(() -> window.getActivePage().closeAllEditors(false));

		menu("Help", "Welcome");
		// The link is matched by the text "<a>" followed by the path. The anchor followed is the
		// path itself.
		IntroPartUITest.follow(IntroPartUITest.waitForLink(window, "<a>" + sea), sea);
		waitFor("the recent form", () -> window.getActivePage().getActiveEditor() instanceof FormEditor
				&& sea.equals(((IPathEditorInput) window.getActivePage().getActiveEditor().getEditorInput()).getPath().toOSString()));
		sync(() -> window.getActivePage().closeAllEditors(false));
	}
}
