package com.norronia.ui.wizards;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norronia.ui.editors.FormEditor;

/**
 * File &gt; Merge Form... in the running program: a page of the user's
 * with two empty divs becomes the template of a new form, the form placed at
 * the element chosen with the J key on the Browser tab, or at the caret on the
 * Source tab.
 */
public class MergeFormUITest {
	/**
	 * Div b holds only a space yet counts as empty. The template then shows the marker in place of
	 * that space.
	 */
	private static final String PAGE = "<html><head><title>Shop</title><link rel=\"stylesheet\" href=\"shop.css\"></head>\n"
			+ "<body><h1>Shop</h1><div id=\"a\"></div><p>Order here:</p><div id=\"b\"> </div></body></html>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File page;

	@Before
	public void writePage() throws Exception {
		continueTrialOnce();
		page = folder.newFile("shop.html");
		Files.write(page.toPath(), PAGE.getBytes(StandardCharsets.UTF_8));
		// Written beside the page because the link is relative. The preview's red h1 proves the
		// sheet was found.
		Files.write(folder.newFile("shop.css").toPath(), "h1 { color: #ff0000; }".getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void closeEditors() {
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

	@Test
	public void formGoesIntoTheEmptyDivChosenInTheBrowserAndThePreviewShowsIt() throws Exception {
		Shell wizard = openPageTwo();
		final Browser browser = find(wizard, Browser.class, null);
		// Keys are sent only after the page script has set up its list of empty elements.
		waitFor("cursor.js set up", () -> Boolean.TRUE.equals(browser.evaluate("return window.SG_emptyElements != null;")));
		// Finish stays disabled until an element is chosen.
		assertEquals(false, isEnabled(wizard, "Finish"));
		// xdotool sends keys to the focused window, so the browser is clicked first, near its
		// lower left corner.
		mouseClick(browser, 5, sync(() -> browser.getSize().y) - 5);
		// Each J moves to the next empty element. Two presses choose div b, one would choose div
		// a.
		xdotool("key", "j");
		xdotool("key", "j");
		waitFor("the second div chosen", () -> find(wizard, Button.class, "Finish").isEnabled());

		FormEditor merged = finish(wizard);
		String template = template(merged);
		// Div a stays untouched while the marker fills div b.
		assertTrue(template, template.contains("<div id=\"a\"></div>") && template.contains("<div id=\"b\">${form-xhtml}</div>"));

		sync(() -> {
			merged.setActivePage(2);
			return null;
		});
		// A one-element array, because the lambda may capture only effectively final locals and
		// must both assign and read it.
		final Browser[] preview = new Browser[1];
		waitFor("the preview", () -> (preview[0] = previewBrowser(window().getShell())) != null);
		waitFor("the form in the second div", () -> Boolean.TRUE.equals(preview[0].evaluate(
				"return document.querySelector('#b > form.seagreen-form') != null && document.querySelector('#a').childNodes.length == 0;")));
		// getComputedStyle reports #ff0000 as "rgb(255, 0, 0)".
		assertEquals("the page's own style sheet", "rgb(255, 0, 0)",
				sync(() -> preview[0].evaluate("return getComputedStyle(document.querySelector('h1')).color;")));
	}

	@Test
	public void formGoesAtTheCaretChosenInTheSource() throws Exception {
		Shell wizard = openPageTwo();
		final CTabFolder tabs = find(wizard, CTabFolder.class, null);
		Rectangle sourceTab = sync(() -> tabs.getItem(1).getBounds());
		// The centre of tab 1 is clicked to open the Source tab.
		mouseClick(tabs, sourceTab.x + sourceTab.width / 2, sourceTab.y + sourceTab.height / 2);
		final StyledText source = find(wizard, StyledText.class, null);
		// The offset in PAGE matches the source text only while the Source tab shows the file
		// unchanged.
		final int offset = PAGE.indexOf("Order here");
		Point location = sync(() -> source.getLocationAtOffset(offset));
		// The small shift puts the click inside the character at the offset, so the caret lands
		// before it.
		mouseClick(source, location.x + 1, location.y + 2);
		waitFor("the caret placed", () -> source.getCaretOffset() == offset);

		String template = template(finish(wizard));
		// The marker goes at the caret, inside the p and before its text.
		assertTrue(template, template.contains("<p>${form-xhtml}Order here:</p>"));
	}

	/** File &gt; New, File &gt; Merge Form..., the page's path typed on page 1, Next. */
	private Shell openPageTwo() {
		final IEditorPart before = activeEditor();
		menu("File", "New");
		// The editor is compared with the one active before, so a form editor that was already
		// open does not end the wait.
		waitFor("a new form", () -> activeEditor() instanceof FormEditor && activeEditor() != before);
		menu("File", "Merge Form");
		Shell wizard = waitForShell("Merge Form");
		final Text path = find(wizard, Text.class, null);
		sync(() -> {
			path.setText(page.getPath());
			return null;
		});
		press(wizard, "Next");
		waitFor("page 2", () -> find(wizard, Browser.class, null).isVisible());
		return wizard;
	}

	/** Finish, and the new form editor that opens. */
	private FormEditor finish(Shell wizard) {
		final IEditorPart before = activeEditor();
		press(wizard, "Finish");
		waitForClose(wizard);
		waitFor("the merged form", () -> activeEditor() instanceof FormEditor && activeEditor() != before);
		return (FormEditor) activeEditor();
	}

	private static boolean isEnabled(Composite parent, String button) {
		final Button found = find(parent, Button.class, button);
		assertNotNull(found);
		return sync(() -> found.isEnabled());
	}

	private static String template(final FormEditor editor) throws Exception {
		// The template is read from disk as template/1template.html in the form's project.
		File file = sync(() -> ((IProject) editor.getAdapter(IProject.class)).getFolder("template").getFile("1template.html")
				.getLocation().toFile());
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The visible browser showing the generated page. */
	private static Browser previewBrowser(Composite parent) {
		for (Control child : parent.getChildren()) {
			// Only a visible browser whose URL ends with insert.html counts. The search is depth
			// first and the first match wins.
			if (child instanceof Browser && child.isVisible() && ((Browser) child).getUrl().endsWith("insert.html")) {
				return (Browser) child;
			}
			if (child instanceof Composite) {
				Browser found = previewBrowser((Composite) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
