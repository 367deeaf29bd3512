package com.norronia.ui.intro;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.norronia.ui.editors.FormEditor;

/**
 * The Welcome page shown at start, its links to a new form and to the
 * quick start page, and its return after the last editor closes and from
 * Help &gt; Welcome.
 */
public class IntroPartUITest {

	/** Waits for the link of the Welcome page whose text starts with the given one. */
	static Link waitForLink(final IWorkbenchWindow window, final String text) {
		// The one-element array lets the lambda hand the found link out of the wait.
		final Link[] link = new Link[1];
		waitFor("the Welcome page link \"" + text + "\"", () -> {
			link[0] = find(window.getShell(), Link.class, text);
			// A link that exists but is hidden does not count yet.
			return link[0] != null && link[0].isVisible();
		});
		return link[0];
	}

	/** Follows the link as a click on its anchor does. */
	static void follow(final Link link, final String anchor) {
		// Sent asynchronously, so this thread does not wait for what the link opens. The tests
		// wait for its effect instead.
		async(() -> {
			Event event = new Event();
			// A Link reports the chosen anchor in event.text, so this tells its listeners which
			// anchor was clicked.
			event.text = anchor;
			link.notifyListeners(SWT.Selection, event);
		});
	}

	@Test
	public void welcomePageLinksOpenANewFormAndTheQuickStartAndItComesBack() {
		final IWorkbenchWindow window = continueTrialOnce();
		follow(waitForLink(window, "Create a"), "New SeaGreen Document");
		waitFor("a new form", () -> window.getActivePage().getActiveEditor() instanceof FormEditor);
		// Following the link closes the Welcome page, after which getIntro returns null.
		assertNull("the Welcome page closes", sync(() -> PlatformUI.getWorkbench().getIntroManager().getIntro()));

		sync(() -> window.getActivePage().closeAllEditors(false));
		follow(waitForLink(window, "Tour"), "Quick Start Movie");
		// The quick start is seen only through the URL written to the log file named by
		// help.browserLog.
		waitForFileText(new File(System.getProperty("help.browserLog")), "http://www.vendor.example/quickstart");

		// The Welcome page is closed here, so Help > Welcome has to bring it back.
		sync(() -> PlatformUI.getWorkbench().getIntroManager().closeIntro(PlatformUI.getWorkbench().getIntroManager().getIntro()));
		menu("Help", "Welcome");
		waitForLink(window, "Create a");
	}
}
