package com.norronia.ui.editors;

import static com.norronia.ui.UITestUtils.*;
import static com.norronia.ui.editors.FormEditorUITest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.junit.Test;

/**
 * A saved form given as the program's argument (the system property
 * <code>pages.sea</code> names it): it opens in the form editor as saved, a
 * hand edit of its page in the Code Editor is saved into the .sea and shown
 * again when the file is opened anew; a new form opened after a page switch
 * starts on Form Layout while the first keeps its page.
 */
public class SavedFormUITest {

	@Test
	public void opensEditsTheCodeAndKeepsItInTheSeaFile() {
		startedWindow();
		final File sea = new File(System.getProperty("pages.sea"));
		// The form of the program's argument opens by itself, so the test waits for it instead of
		// opening it. Any other active editor counts as not yet open.
		waitUntil("the saved form opens", () -> activeEditorOf(FormEditor.class) != null);
		final FormEditor editor = (FormEditor) activeEditor();
		assertEquals(sea.getName(), sync(() -> editor.getPartName()));
		assertEquals("Saved Form", sync(() -> textAfter(editor.getControl(0), "Title:").getText()));

		// The Code Editor is page 1. It first shows a warning, which is dismissed before its text
		// widget is searched.
		click(tab(editor, 1));
		dismissWarning("Only update this code");
		final StyledText code = find((Composite) editor.getControl(1), StyledText.class, null);
		assertTrue(sync(() -> code.getText()).contains("<title>Saved Form</title>"));
		sync(() -> {
			// The hand edit goes just before </body>, so it stays inside the page body.
			code.setCaretOffset(code.getText().indexOf("</body>"));
			code.insert("<p>Kept by hand</p>");
			return null;
		});
		assertTrue(sync(() -> editor.isDirty()));

		// A second form opened while the first shows page 1 must start on page 0. Going back to
		// the first must still show page 1.
		final FormEditor second = newForm();
		assertShown(second, 0);
		sync(() -> {
			window().getActivePage().activate(editor);
			return null;
		});
		assertShown(editor, 1);
		// The second form is closed without saving, so only the first is saved by File > Save.
		sync(() -> window().getActivePage().closeEditor(second, false));

		menu("File", "Save");
		waitUntil("saved", () -> !editor.isDirty());
		// All editors are closed, so the reopened editor reads the .sea file from disk.
		sync(() -> window().getActivePage().closeAllEditors(false));

		sync(() -> window().getActivePage().openEditor(new FileEditorInput(sea), "com.norronia.ui.formEditor"));
		final FormEditor reopened = (FormEditor) activeEditor();
		click(tab(reopened, 1));
		dismissWarning("Only update this code");
		final StyledText reopenedCode = find((Composite) reopened.getControl(1), StyledText.class, null);
		assertTrue(sync(() -> reopenedCode.getText()).contains("<p>Kept by hand</p>"));
		// A freshly opened file holding the hand edit is not dirty.
		assertFalse(sync(() -> reopened.isDirty()));
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

	/**
	 * Returns null both when no editor is active and when the active one has another type, so a
	 * wait on it keeps polling.
	 */
	private static IEditorPart activeEditorOf(Class<?> type) {
		IEditorPart part = window().getActivePage().getActiveEditor();
		return type.isInstance(part) ? part : null;
	}
}
