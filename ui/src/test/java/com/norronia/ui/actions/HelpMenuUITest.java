package com.norronia.ui.actions;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

import com.norronia.ui.editors.FormEditor;

/**
 * Help &gt; Bluefin Help... (the label the action has) shows the page of the bundle com.norronia.help
 * in the help window, served by the help system's local server, and a search finds it; Help
 * &gt; About shows the product's name and about text, and a form opens after its Installation Details have
 * listed the configuration.
 */
public class HelpMenuUITest {

	@Test
	public void helpTopicsShowsTheProductHelpPage() throws Exception {
		// Both tests share one start and run in no fixed order, so whichever runs first answers
		// the trial dialog.
		continueTrialOnce();
		menu("Help", "Bluefin Help...");

		final Browser[] help = new Browser[1];
		waitFor("the help window on the product's page", () -> {
			for (Shell shell : display().getShells()) {
				Browser browser = find(shell, Browser.class, null);
				// The help window's URL names the product page once it is shown.
				if (shell.isVisible() && browser != null && browser.getUrl().contains("sg_intro.htm")) {
					help[0] = browser;
					return true;
				}
			}
			return false;
		});
		String frameset = sync(() -> help[0].getUrl());
		// The help server runs on the loopback address; its port is taken from this URL.
		assertTrue(frameset, frameset.startsWith("http://127.0.0.1:") && frameset.contains("/help/index.jsp?topic="));

		// The absolute path is resolved against the frameset URL to keep the server's host and
		// port.
		InputStream in = new URL(new URL(frameset), "/help/topic/com.norronia.help/html/sg_intro.htm").openStream();
		try {
			String page = IOUtils.toString(in, "UTF-8");
			assertTrue(page, page.contains("<title>Introduction to SeaGreen</title>"));
		} finally {
			in.close();
		}
		// a search of a word of the page, as the help window's search field asks it, lists the page once indexed
		URL search = new URL(new URL(frameset), "/help/advanced/searchView.jsp?searchWord=palette");
		String results = "";
		// Polls once a second for up to 60 s, because the page is listed only after the help index
		// is built.
		for (long end = System.currentTimeMillis() + 60000; !results.contains("Introduction to SeaGreen</a>") && System.currentTimeMillis() < end; sleep(1000)) {
			results = IOUtils.toString(search, "UTF-8");
		}
		assertTrue(results, results.contains("Introduction to SeaGreen</a>"));
		sync(() -> {
			help[0].getShell().close();
			return null;
		});
	}

	@Test
	public void aboutShowsTheProductNameAndAboutText() {
		continueTrialOnce();
		menu("Help", "About SeaGreen");
		Shell about = waitForShell("About SeaGreen");
		final StyledText text = find(about, StyledText.class, "SeaGreen");
		assertNotNull("the about text", text);
		String aboutText = sync(() -> textOf(text));
		assertTrue(aboutText, aboutText.contains("Version 1.0.0"));
		// the Configuration tab lists the preferences; the workspace opens all the same, before any form
		press(about, "Installation Details");
		Shell details = waitForShell("SeaGreen Installation Details");
		sync(() -> {
			CTabFolder folder = find(details, CTabFolder.class, null);
			for (CTabItem item : folder.getItems()) {
				if ("Configuration".equals(item.getText())) {
					folder.setSelection(item);
					Event event = new Event();
					event.item = item;
					folder.notifyListeners(SWT.Selection, event);
				}
			}
			return null;
		});
		// A Text starting with "*** Date" means the configuration listing has been filled in.
		waitFor("the configuration", () -> find(details, Text.class, "*** Date") != null);
		press(details, "Close");
		waitForClose(details);
		press(about, "Close");
		waitForClose(about);
		menu("File", "New");
		waitFor("a new form editor", () -> activeEditor() instanceof FormEditor);
		sync(() -> window().getActivePage().closeAllEditors(false));
		menu("Help", "Welcome");
	}
}
