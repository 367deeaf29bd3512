package com.norronia.ui.editors;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.ButtonModel;
import org.eclipse.draw2d.CheckBox;
import org.eclipse.draw2d.Clickable;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.norronia.core.model.Form;
import com.norronia.core.model.IField;
import com.norronia.core.model.util.FieldUtils;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.controls.StackComposite;

/**
 * The five steps of a new form in the running program: the step tabs, Next &gt; and Show Tips, the field names checked on
 * leaving Form Layout, the form properties reaching the generated page, the
 * Code Editor and the Form Preview.
 */
public class FormEditorUITest {

	private static final String SHOW_TIPS = "com.norronia.ui.preferencesshowTips";

	@BeforeClass
	public static void start() {
		// This is shared with PublishEditorUITest; the trial is continued at most once a run.
		startedWindow();
	}

	@After
	public void closeEditors() {
		// false: editors close without a save prompt, so each test starts with no open form.
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

	@Test
	public void stepsThroughThePagesWithNextTabsAndTips() {
		final FormEditor editor = newForm();
		assertShown(editor, 0);
		// Pages 0 to 4, each Next > moving one page forward.
		for (int page = 1; page < 5; page++) {
			click(nextButton(editor));
			// Entering the Code Editor, page 1, shows a warning first.
			if (page == 1) {
				dismissWarning("Only update this code");
			}
			assertShown(editor, page);
		}
		assertFalse("no Next > on the last step", sync(() -> nextButton(editor).isVisible()));
		// a step tab clicked with the mouse: back from Publish to Admin Module
		mouseClickTab(editor, 3);
		assertShown(editor, 3);
		assertTrue(sync(() -> nextButton(editor).isVisible()));

		// The first check box of the navigation panel is Show Tips.
		final CheckBox showTips = sync(() -> figures(canvas(editor.navigationPanel.getControl()).getContents(), CheckBox.class).get(0));
		assertTrue(ApplicationPlugin.getDefault().getPreferenceStore().getBoolean(SHOW_TIPS));
		click(showTips);
		try {
			assertFalse(ApplicationPlugin.getDefault().getPreferenceStore().getBoolean(SHOW_TIPS));
			assertFalse("tips hidden", sync(() -> showTips.isVisible()));
		} finally {
			// The preference is restored even when an assertion fails, so later tests start with
			// tips shown.
			sync(() -> {
				ApplicationPlugin.getDefault().getPreferenceStore().setValue(SHOW_TIPS, true);
				return null;
			});
		}
	}

	@Test
	public void leavingFormLayoutChecksTheFieldNames() {
		final FormEditor editor = newForm();
		insertTextField(editor);
		final Form form = (Form) sync(() -> editor.getAdapter(Form.class));
		assertEquals("a text field on the canvas", 1, (int) sync(() -> FieldUtils.findFields(form).size()));
		// The name "1st" is refused on leaving Form Layout, as the error below shows.
		type(textAfter(editor.getControl(0), "Name:"), "1st");

		click(tab(editor, 1));
		// The error appears before the page changes; after OK the editor stays on page 0.
		Shell error = waitForShell("SeaGreen");
		assertNotNull(labelContaining(error, "The field name '1st' is not valid"));
		press(error, "OK");
		waitForClose(error);
		assertShown(editor, 0);

		type(textAfter(editor.getControl(0), "Name:"), "first");
		click(tab(editor, 2));
		assertShown(editor, 2);
		assertEquals("first", sync(() -> ((IField) FieldUtils.findFields(form).get(0)).getName()));
	}

	@Test
	public void formPropertiesReachThePreviewedPage() throws Exception {
		final FormEditor editor = newForm();
		// The ampersand checks that document.title gives the title back exactly as typed.
		type(textAfter(editor.getControl(0), "Title:"), "Club & Members");
		type(textAfter(editor.getControl(0), "Description:"), "Join the club");
		type(textAfter(editor.getControl(0), "Keywords:"), "club,join");

		click(tab(editor, 2));
		assertShown(editor, 2);
		final Browser browser = find((Composite) editor.getControl(2), Browser.class, null);
		// evaluate runs script in the page; waitUntil calls it on the UI thread until the render
		// is done.
		waitUntil("the page is rendered", () -> "Club & Members".equals(browser.evaluate("return document.title;")));
		assertEquals("Join the club", sync(() -> browser.evaluate(
				"return document.querySelector('meta[name=description]').content;")));
		String page = Files.readString(templateFile(editor).toPath());
		assertTrue(page, page.contains("<meta name=\"keywords\" content=\"club,join\" />"));
	}

	@Test
	public void codeEditorEditsThePageUntilTheLayoutChanges() throws Exception {
		final FormEditor editor = newForm();
		click(tab(editor, 1));
		dismissWarning("Only update this code");
		assertShown(editor, 1);
		final StyledText code = find((Composite) editor.getControl(1), StyledText.class, null);
		assertTrue(sync(() -> code.getText()).contains("<title></title>"));
		sync(() -> {
			// Inserting before "</body>" keeps the hand edit inside the page.
			code.setCaretOffset(code.getText().indexOf("</body>"));
			code.insert("<p id=\"hand\">By hand</p>");
			return null;
		});
		assertTrue("the form is dirty", sync(() -> editor.isDirty()));
		// setSelection sends no event, so Selection is notified with x and y as the start and end
		// for the editor to see the selection Edit > Cut acts on.
		sync(() -> {
			int start = code.getText().indexOf("<p id=");
			code.setSelection(start, code.getText().indexOf("</body>"));
			Event event = new Event();
			event.x = start;
			event.y = code.getSelection().y;
			code.notifyListeners(SWT.Selection, event);
			return null;
		});
		menu("Edit", "Cut");
		waitUntil("cut through the Edit menu", () -> !code.getText().contains("By hand"));
		menu("Edit", "Paste");
		// The paste goes back at the caret, just before "</body>".
		waitUntil("pasted through the Edit menu", () -> code.getText().contains("<p id=\"hand\">By hand</p></body>"));

		click(tab(editor, 2));
		final Browser browser = find((Composite) editor.getControl(2), Browser.class, null);
		waitUntil("the hand edit is previewed", () -> "By hand".equals(browser.evaluate(
				"var p = document.getElementById('hand'); return p == null ? null : p.textContent;")));
		assertTrue(Files.readString(templateFile(editor).toPath()).contains("By hand"));

		click(tab(editor, 0));
		// After this warning, a change in Form Layout generates the page again and drops the hand
		// edit, as checked below.
		dismissWarning("Warning! You have changed the HTML code");
		type(textAfter(editor.getControl(0), "Title:"), "Changed");
		click(tab(editor, 1));
		dismissWarning("Only update this code");
		waitUntil("the page is generated again", () -> code.getText().contains("<title>Changed</title>"));
		assertFalse(sync(() -> code.getText()).contains("By hand"));
	}

	// helpers

	private static boolean trialContinued;

	/** Continues the trial once a run (several test classes may share one). */
	static synchronized void startedWindow() {
		// synchronized, so test classes on different threads never continue the trial twice.
		if (!trialContinued) {
			continueTrial();
			trialContinued = true;
		}
	}

	/** File &gt; New, as a user does; returns the new form editor. */
	static FormEditor newForm() {
		// The editor active before, which tells the new one apart; it may be null when no editor
		// is open.
		final IEditorPart before = activeEditor();
		menu("File", "New");
		waitUntil("a new form editor", () -> {
			IEditorPart part = window().getActivePage().getActiveEditor();
			return part instanceof FormEditor && part != before;
		});
		return (FormEditor) activeEditor();
	}

	/** Insert &gt; Form Fields &gt; Text Field, then a click on the canvas, as a user inserts a field. */
	static void insertTextField(final FormEditor editor) {
		menu("Insert", "Form Fields", "Text Field");
		final GraphicalViewer viewer = (GraphicalViewer) sync(() -> editor.getEditor(0).getAdapter(GraphicalViewer.class));
		sync(() -> {
			Control canvas = viewer.getControl();
			// A move, then a press and release of button 1, all at (40, 40) in canvas coordinates.
			for (int type : new int[] { SWT.MouseMove, SWT.MouseDown, SWT.MouseUp }) {
				Event event = new Event();
				event.x = 40;
				event.y = 40;
				event.button = type == SWT.MouseMove ? 0 : 1;
				canvas.notifyListeners(type, event);
			}
			return null;
		});
	}

	/** Clicks a Draw2d button as the mouse does: armed, pressed and released. */
	static void click(final Clickable button) {
		sync(() -> {
			ButtonModel model = button.getModel();
			// The states are set in the order a mouse sets them; a Draw2d button fires when it is
			// released while armed.
			model.setMouseOver(true);
			model.setArmed(true);
			model.setPressed(true);
			model.setPressed(false);
			model.setArmed(false);
			model.setMouseOver(false);
			return null;
		});
	}

	/** The step tab of the given page (the tab images are the buttons of the navigation panel). */
	static Clickable tab(final FormEditor editor, final int page) {
		// Tabs are ImageButton figures in tree order, so the list index is the page number.
		return sync(() -> figures(canvas(editor.navigationPanel.getControl()).getContents(),
				com.norronia.ui.figures.ImageButton.class).get(page));
	}

	/** Clicks the step tab of the given page with the mouse, in its middle. */
	static void mouseClickTab(final FormEditor editor, final int page) {
		final Clickable tab = tab(editor, page);
		org.eclipse.draw2d.geometry.Point middle = sync(() -> {
			// getCopy leaves the figure's own bounds unchanged; translateToAbsolute turns them
			// into canvas coordinates.
			org.eclipse.draw2d.geometry.Rectangle bounds = tab.getBounds().getCopy();
			tab.translateToAbsolute(bounds);
			return bounds.getCenter();
		});
		mouseClick(editor.navigationPanel.getControl(), middle.x, middle.y);
	}

	/** The Next &gt; button of the logo panel, below the pages. */
	static Clickable nextButton(final FormEditor editor) {
		return sync(() -> {
			// The logo panel is the last child of the container's parent.
			Control[] controls = editor.getContainer().getParent().getChildren();
			return figures(canvas(controls[controls.length - 1]).getContents(),
					com.norronia.ui.figures.ImageButton.class).get(0);
		});
	}

	/** Asserts that the page is the active one and its control the one shown. */
	static void assertShown(final FormEditor editor, final int page) {
		assertEquals(page, (int) sync(() -> editor.getActivePage()));
		// Both the page index and the stack's top control must agree, as must the active nested
		// editor.
		assertSame(sync(() -> editor.getControl(page)), sync(() -> ((StackComposite) editor.getContainer()).getTopControl()));
		assertSame(sync(() -> editor.getEditor(page)), sync(() -> editor.getActiveEditor()));
	}

	/** Answers the warning with the given text with OK. */
	static void dismissWarning(String text) {
		Shell warning = waitForShell("SeaGreen");
		assertNotNull("warning \"" + text + "\"", labelContaining(warning, text));
		press(warning, "OK");
		waitForClose(warning);
	}

	/** The text field that follows the label with the given text (itself or the first in a composite). */
	static Text textAfter(Control parent, final String label) {
		final Label found = find((Composite) parent, Label.class, label);
		assertNotNull("no label \"" + label + "\"", found);
		Control next = sync(() -> {
			Control[] siblings = found.getParent().getChildren();
			// This stops at length - 1, since the last child has no sibling after it.
			for (int i = 0; i < siblings.length - 1; i++) {
				if (siblings[i] == found) {
					return siblings[i + 1];
				}
			}
			return null;
		});
		return next instanceof Text ? (Text) next : find((Composite) next, Text.class, null);
	}

	/** The label below the composite whose text holds the given one. */
	static Label labelContaining(final Composite parent, final String text) {
		// The label is polled for up to 50 × 100 ms = 5 s, as the dialog may fill in after it
		// opens.
		for (int i = 0; i < 50; i++) {
			Label label = sync(() -> labelIn(parent, text));
			if (label != null) {
				return label;
			}
			sleep(100);
		}
		return null;
	}

	static Label labelIn(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Label && textOf(child).contains(text)) {
				return (Label) child;
			}
			if (child instanceof Composite) {
				Label found = labelIn((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types the text into the field, as a user replacing its content. */
	static void type(final Text text, final String value) {
		sync(() -> {
			text.setFocus();
			// FocusIn is notified by hand so the field's focus listeners run as they do for a
			// user.
			text.notifyListeners(SWT.FocusIn, new Event());
			text.setText(value);
			return null;
		});
	}

	/** Waits until the condition, checked on the UI thread, holds. */
	static void waitUntil(String what, final Callable<Boolean> condition) {
		// At most 600 × 100 ms = 60 s; the condition runs on the UI thread and the sleep off it.
		for (int i = 0; i < 600; i++) {
			if (Boolean.TRUE.equals(sync(condition))) {
				return;
			}
			sleep(100);
		}
		throw new AssertionError("timed out: " + what);
	}

	/** The generated template/insert.html of the form editor's workspace project. */
	static File templateFile(final FormEditor editor) {
		// The file's location on disk, below the editor's workspace project.
		return sync(() -> ((IProject) editor.getAdapter(IProject.class)).getFolder("template").getFile("insert.html").getLocation().toFile());
	}

	static FigureCanvas canvas(Control control) {
		return (FigureCanvas) control;
	}

	/**
	 * Depth first, a figure before its children; this order gives the tab and button indexes.
	 */
	static <T> List<T> figures(IFigure figure, Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (type.isInstance(figure)) {
			result.add(type.cast(figure));
		}
		for (Object child : figure.getChildren()) {
			result.addAll(figures((IFigure) child, type));
		}
		return result;
	}
}
