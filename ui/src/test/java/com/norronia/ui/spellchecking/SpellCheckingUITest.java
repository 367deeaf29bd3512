package com.norronia.ui.spellchecking;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.norronia.core.model.Button;
import com.norronia.core.model.Form;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.editors.FormEditor;

/**
 * Tools &gt; Spell Checking... in the running program: the misspelt
 * words of a button's label are replaced, added to the user's dictionary
 * (user.dic in the plug-in's state folder) or ignored, and the added word is
 * accepted in the next check; those of a Text block are replaced in place.
 */
public class SpellCheckingUITest {
	private GraphicalViewer viewer;
	private Control canvas;

	@Before
	public void start() {
		continueTrialOnce();
	}

	@After
	public void closeEditors() {
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

	@Test
	public void wordsAreReplacedAddedAndIgnored() throws Exception {
		// Returns the one Button block the click inserted, so its label can be compared with the
		// Text control below.
		final Form form = newFormWith("Insert", "Form Fields", "Button");
		final Button button = (Button) form.getBlock(0);
		final Text label = find(window().getShell(), Text.class, "Submit");
		// Editing the label's Text on the display thread has to change the model. The assertion on
		// the next lines checks that before any spell checking starts.
		sync(() -> {
			label.setText("Sbmit Norronia teh");
			return null;
		});
		assertEquals("Sbmit Norronia teh", button.getLabel());

		menu("Tools", "Spell Checking");
		Shell dialog = waitForShell("Spell Checking");
		// Words are flagged left to right, so the misspelt first word comes first.
		assertEquals("Sbmit", flagged(dialog));
		choose(dialog, "Submit");
		press(dialog, "Replace");
		// The dialog moves to the next word after the button's event is handled, so the test waits
		// instead of asserting at once.
		waitFor("the next word", () -> "Norronia".equals(flagged(dialog)));
		// Add writes the word into the user dictionary, which is read back from disk after the
		// dialog closes.
		press(dialog, "Add");
		waitFor("the next word", () -> "teh".equals(flagged(dialog)));
		press(dialog, "Ignore");
		// The completion message is a separate shell, not part of the spell checking dialog.
		Shell complete = waitForShell("SeaGreen");
		assertNotNull(find(complete, Label.class, "Spell Checking is complete."));
		press(complete, "OK");
		waitForClose(dialog);

		// Only the replaced word changes. The added and the ignored words stay as typed.
		waitFor("the label replaced", () -> "Submit Norronia teh".equals(button.getLabel()));
		File userDictionary = ApplicationPlugin.getDefault().getUserDictionaryLocation().toFile();
		assertTrue(new String(Files.readAllBytes(userDictionary.toPath()), StandardCharsets.UTF_8).contains("Norronia"));

		menu("Tools", "Spell Checking");
		Shell again = waitForShell("Spell Checking");
		// The added word is now known, but Ignore lasted only for the previous check. The ignored
		// word is therefore the first word flagged.
		assertEquals("the added word is known, the ignored one is not", "teh", flagged(again));
		press(again, "Close");
		waitForClose(again);
	}

	@Test
	public void wordsOfATextBlockAreReplaced() throws Exception {
		newFormWith("Insert", "Text");
		// Sends the keystrokes as real key events with 20 ms between keys, into the new Text block
		// that holds the caret.
		xdotool("type", "--delay", "20", "Teh bakery wil recieve freshh tulips");
		waitFor("the text typed", () -> text().endsWith("tulips"));
		mouseClick(canvas, 450, 90);

		menu("Tools", "Spell Checking");
		Shell dialog = waitForShell("Spell Checking");
		assertEquals("Teh", flagged(dialog));
		choose(dialog, "The");
		press(dialog, "Replace");
		waitFor("the next word", () -> "wil".equals(flagged(dialog)));
		press(dialog, "Ignore");
		waitFor("the next word", () -> "recieve".equals(flagged(dialog)));
		press(dialog, "Ignore");
		waitFor("the next word", () -> "freshh".equals(flagged(dialog)));
		choose(dialog, "fresh");
		// Replace All on the last flagged word ends the check. The two ignored words stay misspelt
		// in the expected text.
		press(dialog, "Replace All");
		press(waitForShell("SeaGreen"), "OK");
		waitForClose(dialog);
		waitFor("the words replaced", () -> "The bakery wil recieve fresh tulips".equals(text()));
	}

	/** Opens a new form and inserts the block of the menu item at the given path with a click. */
	private Form newFormWith(String... insertPath) {
		// Kept so the wait below only succeeds for a newly opened form editor, not one already
		// active.
		final IEditorPart before = activeEditor();
		menu("File", "New");
		waitFor("a new form", () -> activeEditor() instanceof FormEditor && activeEditor() != before);
		final FormEditor editor = (FormEditor) activeEditor();
		final Form form = (Form) sync(() -> editor.getAdapter(Form.class));
		menu(insertPath);
		viewer = sync(() -> (GraphicalViewer) editor.getAdapter(GraphicalViewer.class));
		canvas = sync(() -> viewer.getControl());
		// The clicks below land at y 60, so the canvas must be visible and taller than that first.
		waitFor("the canvas shown", () -> canvas.isVisible() && canvas.getSize().y > 100);
		// the Insert menu item arms the creation tool asynchronously: click again until it has
		for (int i = 0; i < 20 && sync(() -> form.getBlockCount()) == 0; i++) {
			mouseClick(canvas, 200, 60);
			sleep(500);
		}
		// Waits for exactly one block. A second block from an extra click would make this wait
		// fail.
		waitFor("a block", () -> form.getBlockCount() == 1);
		return form;
	}

	/** The text of the form's one block, a Text block. */
	private String text() {
		// The first child edit part of the canvas adapts to its text as a String.
		return sync(() -> (String) ((IAdaptable) viewer.getContents().getChildren().get(0)).getAdapter(String.class));
	}

	private static void choose(Shell dialog, String variant) {
		final List variants = find(dialog, List.class, null);
		sync(() -> {
			// The dialog has a single List, and the suggestion is chosen by its text.
			variants.setSelection(variants.indexOf(variant));
			return null;
		});
	}

	/** The word the dialog marks in red. */
	private static String flagged(Shell dialog) {
		// A flagged word is the style range with a pure red foreground. StyledText.getText takes
		// an inclusive end, hence start + length - 1. Returns null when no word is red.
		final StyledText text = find(dialog, StyledText.class, null);
		return sync(() -> {
			for (StyleRange range : text.getStyleRanges()) {
				if (range.foreground != null && range.foreground.getRGB().equals(new RGB(255, 0, 0))) {
					return text.getText(range.start, range.start + range.length - 1);
				}
			}
			return null;
		});
	}
}
