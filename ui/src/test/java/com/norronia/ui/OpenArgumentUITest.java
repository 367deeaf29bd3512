package com.norronia.ui;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;

import com.norronia.core.model.Form;
import com.norronia.ui.editors.FormEditor;

/** The next start with a saved form as first argument: the form opens as saved. */
public class OpenArgumentUITest {

	@Test
	public void formGivenAsArgumentOpensAsSaved() {
		continueTrial();
		// The first application argument is the path of the form saved in the previous start. The
		// editor's part name is that file's name.
		String path = Platform.getApplicationArgs()[0];
		final FormEditor editor = FileJobsUITest.waitForFormEditor(new File(path).getName());
		assertEquals("Job form 2", sync(() -> ((Form) editor.getAdapter(Form.class)).getTitle()));
		// Opening from the command line also puts the file first in the recent list.
		assertEquals(path, FileJobsUITest.recentFiles().get(0));
		sync(() -> window().getActivePage().closeAllEditors(false));
	}
}
