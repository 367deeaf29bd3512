package com.norronia.ui;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.junit.Test;

import com.norronia.ui.editors.FormEditor;

/** The start of the program as a user sees it (first start, File > New). */
public class StartUITest {

	@Test
	public void startShowsTrialThenMainWindowAndFileNewOpensFormLayout() {
		// On the first start the trial has its full 30 days left.
		Shell trial = waitForShell("Trial Expiration");
		assertNotNull("days left", find(trial, Label.class, "30 Day(s) Left"));
		press(trial, "Continue Trial");
		waitForClose(trial);

		final IWorkbenchWindow window = window();
		List<String> menus = sync(() -> {
			List<String> names = new ArrayList<String>();
			for (MenuItem item : window.getShell().getMenuBar().getItems()) {
				names.add(textOf(item));
			}
			return names;
		});
		// The exact menu names and their order are checked.
		assertEquals(Arrays.asList("File", "Edit", "Insert", "Tools", "Help"), menus);

		menu("File", "New");
		IEditorPart editor = null;
		// Polls for up to 300 × 100 ms = 30 s for a form editor to become active.
		for (int i = 0; i < 300 && !((editor = activeEditor()) instanceof FormEditor); i++) {
			sleep(100);
		}
		assertTrue("a form editor opens", editor instanceof FormEditor);
		final FormEditor formEditor = (FormEditor) editor;
		// A new form opens on the editor's first page, index 0.
		assertEquals(0, (int) sync(() -> formEditor.getActivePage()));
		assertTrue(sync(() -> formEditor.getPartName()).startsWith("Untitled"));
		sync(() -> window.getActivePage().closeAllEditors(false));
	}
}
