package com.norronia.ui.browser;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

import com.norronia.ui.editors.FormEditor;

/**
 * A browser program (<code>help.browser</code>, a script recording its
 * argument in <code>help.browserLog</code>) added through File &gt; Preview in
 * Browser &gt; Edit Browser List... is started on the form's generated page.
 */
public class PreviewInBrowserUITest {

	@Test
	public void addedBrowserIsStartedOnTheGeneratedPage() throws Exception {
		// The returned window is kept to check the active editor later.
		final IWorkbenchWindow window = continueTrialOnce();
		menu("File", "Preview in Browser", "Edit Browser List...");
		Shell preferences = waitForShell("Preferences");
		press(preferences, "New...");
		Shell add = waitForShell("Add Browser");
		setText(textAfter(add, "Name:"), "Recorder");
		setText(textAfter(add, "Application:"), System.getProperty("help.browser"));
		final Button ok = find(add, Button.class, "OK");
		// OK is enabled only for a program that exists, so this checks that help.browser names a
		// real file.
		assertTrue("a browser program that exists is accepted", sync(() -> ok.isEnabled()));
		press(add, "OK");
		waitForClose(add);
		press(preferences, "Apply and Close");
		waitForClose(preferences);

		menu("File", "New");
		waitFor("a new form", () -> window.getActivePage().getActiveEditor() instanceof FormEditor);
		menu("File", "Preview in Browser", "Recorder");
		String log = waitForFileText(new File(System.getProperty("help.browserLog")), "insert.html");
		// This takes the text from the last "file:" of the log to the end of the "insert.html"
		// after it. For example, "a file:/x b file:/w/template/insert.html\n" gives
		// "file:/w/template/insert.html", so earlier lines are skipped.
		String url = log.substring(log.lastIndexOf("file:"), log.indexOf("insert.html", log.lastIndexOf("file:")) + "insert.html".length());
		File page = new File(new URL(url).toURI());
		assertTrue(url, page.getPath().endsWith("template" + File.separator + "insert.html"));
		assertTrue("the generated page", new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("<form"));
		// false: the editors are closed without a save prompt.
		sync(() -> window.getActivePage().closeAllEditors(false));
	}
}
