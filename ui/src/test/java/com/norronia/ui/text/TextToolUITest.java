package com.norronia.ui.text;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.text.CaretInfo;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.norronia.core.model.FlowBlock;
import com.norronia.core.model.Form;
import com.norronia.core.model.Hyperlink;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.ParagraphListType;
import com.norronia.core.model.TextAlign;
import com.norronia.core.model.TextFlow;
import com.norronia.ui.editors.FormEditor;
import com.norronia.ui.editors.ITemplateGenerator;
import com.norronia.ui.parts.LayoutDriver;

/**
 * Typing, paragraphs, hyperlinks, the clipboard and Find/Replace on a Text block
 * inserted from the Insert menu of a new form: the key strokes and mouse
 * clicks go to the canvas as the display sends them, the rest through the
 * menus and dialogs.
 */
public class TextToolUITest {
	private FormEditor formEditor;
	private GraphicalViewer viewer;
	private FlowBlock block;

	@Before
	public void insertTextBlock() {
		continueTrialOnce();
		IEditorPart before = activeEditor();
		menu("File", "New");
		waitFor("a new form editor", () -> activeEditor() != before && activeEditor() instanceof FormEditor);
		formEditor = (FormEditor) activeEditor();
		viewer = sync(() -> (GraphicalViewer) formEditor.getAdapter(GraphicalViewer.class));
		block = addTextBlock(40, 40);
		// The form must hold exactly the block just inserted.
		assertEquals(1, sync(() -> ((Form) formEditor.getAdapter(Form.class)).getBlocks().size()).intValue());
	}

	@After
	public void closeForm() {
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

	@Test
	public void typedTextIsEditedAcrossParagraphsAndUndoneByRuns() {
		assertTrue("the caret is in the new block", sync(() -> viewer.getSelection() instanceof TextSelection));
		Caret caret = sync(() -> ((FigureCanvas) viewer.getControl()).getCaret());
		assertTrue("the caret is shown", caret != null && sync(() -> caret.getVisible()));
		assertTrue("in the block", sync(() -> {
			// Figure bounds are copied before translateToAbsolute, which changes the rectangle in
			// place. The translation puts them in the same canvas coordinates as the caret
			// location.
			IFigure figure = ((GraphicalEditPart) viewer.getEditPartRegistry().get(block)).getFigure();
			Rectangle bounds = figure.getBounds().getCopy();
			figure.translateToAbsolute(bounds);
			return bounds.contains(caret.getLocation().x, caret.getLocation().y) && caret.getSize().y > 0;
		}));

		type("Hello world");
		assertEquals("Hello world", text());
		// From "Hello world" with the caret at 11, Backspace gives "Hello worl" with the caret at
		// 10. Two Lefts move it to 8, and Delete removes the "r": "Hello wol".
		key(SWT.BS, SWT.BS, 0);
		key(SWT.ARROW_LEFT, 0, 0);
		key(SWT.ARROW_LEFT, 0, 0);
		key(SWT.DEL, SWT.DEL, 0);
		assertEquals("Hello wol", text());
		// Enter at offset 8 splits the paragraph into "Hello wo" and "l". text() joins paragraphs
		// with a newline.
		key(SWT.CR, SWT.CR, 0);
		assertEquals("Hello wo\nl", text());
		assertEquals(2, block.getFlowCount());
		key(SWT.BS, SWT.BS, 0);
		assertEquals("paragraphs joined", "Hello wol", text());
		key(SWT.END, 0, 0);
		key(SWT.CR, SWT.CR, 0);
		type("t");
		// The Shift key goes down on its own first, then "W" arrives with SHIFT in the state mask,
		// as the display sends an uppercase key.
		key(SWT.SHIFT, 0, 0);
		key('W', 'W', SWT.SHIFT);
		type("o");
		assertEquals("Hello wol\ntWo", text());
		key(SWT.ARROW_UP, 0, 0);
		key(SWT.HOME, 0, 0);
		type(">");
		assertEquals(">Hello wol\ntWo", text());

		// The first Undo takes back ">". The second takes back the whole typed run "tWo" but not
		// the Enter before it.
		menu("Edit", "Undo");
		flush();
		assertEquals("Hello wol\ntWo", text());
		menu("Edit", "Undo");
		flush();
		assertEquals("the typed run is undone at once", "Hello wol\n", text());
		menu("Edit", "Redo");
		flush();
		assertEquals("Hello wol\ntWo", text());
	}

	@Test
	public void keysMoveTheCaretAndSelectText() {
		type("one two");
		key(SWT.HOME, 0, 0);
		// Ctrl+Shift+Right selects a word together with its trailing space.
		key(SWT.ARROW_RIGHT, 0, SWT.SHIFT | SWT.CTRL);
		assertEquals("one ", selectedText());
		type("1 ");
		assertEquals("typing replaces the selection", "1 two", text());
		key(SWT.END, 0, SWT.SHIFT);
		assertEquals("two", selectedText());
		// Left collapses the selection to its start. Insert then switches to overwrite, so "T"
		// replaces "t".
		key(SWT.ARROW_LEFT, 0, 0);
		key(SWT.INSERT, 0, 0);
		type("T");
		assertEquals("overwritten", "1 Two", text());
		key(SWT.HOME, 0, SWT.CTRL);
		key(SWT.END, 0, SWT.CTRL | SWT.SHIFT);
		assertEquals("1 Two", selectedText());
	}

	@Test
	public void clickPlacesTheCaretAndDragSelectsText() {
		type("one two");
		Point third = caretPoint(3);
		mouse(SWT.MouseDown, third.x, third.y, 1, 0);
		// The released button is still in the state mask of its MouseUp.
		mouse(SWT.MouseUp, third.x, third.y, 1, SWT.BUTTON1);
		type("X");
		assertEquals("oneX two", text());

		Point fourth = caretPoint(4);
		Point end = caretPoint(8);
		mouse(SWT.MouseDown, fourth.x, fourth.y, 1, 0);
		// The drag moves in four even steps to 20 pixels past the end of the line, so the
		// selection reaches the last offset. From offset 4 of "oneX two" that is " two".
		for (int i = 1; i <= 4; i++) {
			mouse(SWT.MouseMove, fourth.x + (end.x + 20 - fourth.x) * i / 4, end.y, 0, SWT.BUTTON1);
		}
		mouse(SWT.MouseUp, end.x + 20, end.y, 1, SWT.BUTTON1);
		assertEquals(" two", selectedText());
	}

	@Test
	public void selectedTextGoesThroughTheClipboard() {
		type("abc");
		key(SWT.HOME, 0, SWT.SHIFT);
		menu("Edit", "Copy");
		flush();
		key(SWT.END, 0, 0);
		menu("Edit", "Paste");
		flush();
		assertEquals("abcabc", text());
		key(SWT.HOME, 0, SWT.SHIFT);
		menu("Edit", "Cut");
		flush();
		// Cut empties the block and leaves "abcabc" on the clipboard for the Paste below.
		assertEquals("", text());
		menu("Edit", "Paste");
		flush();
		assertEquals("abcabc", text());
	}

	@Test
	public void findWrapsToTheMatchBeforeTheCaretAndReplaceAllReplacesEachOnce() {
		type("red apple and green apple");
		menu("Edit", "Find/Replace");
		Shell dialog = waitForShell("Find/Replace");
		setCombo(dialog, 0, "apple");
		press(dialog, "Find");
		flush();
		// The caret is at the end after typing, so Find wraps to the first match. It starts at
		// offset 4, after "red ".
		assertEquals("the first match", 4, (int) sync(() -> ((TextSelection) viewer.getSelection()).getStartLocation().getOffset()));
		setCombo(dialog, 1, "Apple");
		press(dialog, "Replace All");
		flush();
		assertEquals("red Apple and green Apple", text());
		assertNotNull("2 matches replaced", find(dialog, Label.class, "2 matches replaced"));
		press(dialog, "Close");
		waitForClose(dialog);
		// The two replaced matches are taken back by two Undo commands.
		menu("Edit", "Undo");
		menu("Edit", "Undo");
		flush();
		assertEquals("red apple and green apple", text());
	}

	@Test
	public void replaceAllGoesRoundTheBlocksOnce() {
		type("red apple");
		// The caret moves into the second block, so the typing below goes there while text() still
		// reads the first block.
		FlowBlock second = addTextBlock(40, 150);
		type("green apple");
		menu("Edit", "Find/Replace");
		Shell dialog = waitForShell("Find/Replace");
		setCombo(dialog, 0, "apple");
		setCombo(dialog, 1, "Apple");
		press(dialog, "Replace All");
		flush();
		assertEquals("red Apple", text());
		assertEquals("green Apple", text(second));
		assertNotNull("2 matches replaced", find(dialog, Label.class, "2 matches replaced"));
		press(dialog, "Close");
		waitForClose(dialog);
	}

	@Test
	public void replacingAMatchThatRunsIntoPastedTextKeepsTheRest() {
		type("one pear");
		// Ctrl+Shift+Left selects "pear", which is pasted before "one". The match "pearone" then
		// spans the pasted text and the typed text.
		key(SWT.ARROW_LEFT, 0, SWT.SHIFT | SWT.CTRL);
		menu("Edit", "Copy");
		flush();
		key(SWT.HOME, 0, 0);
		menu("Edit", "Paste");
		flush();
		assertEquals("pearone pear", text());
		key(SWT.HOME, 0, 0);
		menu("Edit", "Find/Replace");
		Shell dialog = waitForShell("Find/Replace");
		setCombo(dialog, 0, "pearone");
		press(dialog, "Find");
		flush();
		setCombo(dialog, 1, "kiwi");
		press(dialog, "Replace");
		flush();
		assertEquals("kiwi pear", text());
		assertEquals("kiwi", selectedText());
		press(dialog, "Close");
		waitForClose(dialog);
		menu("Edit", "Undo");
		flush();
		assertEquals("pearone pear", text());
	}

	@Test
	public void paragraphBecomesACentredListItemWithALink() throws Exception {
		type("item");
		// Context menu items are matched by the start of their text. Numbering is chosen from the
		// Bullets submenu.
		contextMenu("Bullets", "Numbering");
		contextMenu("Paragraph", "Center");
		Paragraph paragraph = (Paragraph) block.getFlow(0);
		assertEquals(ParagraphListType.ORDERED, paragraph.getListType());
		assertEquals(TextAlign.CENTER, paragraph.getStyle().getTextAlign());

		contextMenu("Hyperlink");
		Shell dialog = waitForShell("Insert Hyperlink");
		// In tree order, the dialog's first Text holds the word at the caret and the second takes
		// the link.
		assertEquals("the word at the caret", "item", sync(() -> find(dialog, Text.class, null).getText()));
		sync(() -> {
			all(dialog, Text.class).get(1).setText("http://127.0.0.1/page");
			return null;
		});
		press(dialog, "OK");
		waitForClose(dialog);
		flush();
		Hyperlink link = (Hyperlink) paragraph.getFlow(0);
		assertEquals("http://127.0.0.1/page", link.getUrl());
		assertEquals("item", ((TextFlow) link.getFlow(0)).getText());

		// The generator writes the project's template/insert.html, which has to carry the ordered
		// list and the link.
		sync(() -> {
			((ITemplateGenerator) formEditor.getAdapter(ITemplateGenerator.class)).run(new NullProgressMonitor());
			return null;
		});
		IProject project = sync(() -> (IProject) formEditor.getAdapter(IProject.class));
		String page = FileUtils.readFileToString(new File(project.getFolder("template").getLocation().toFile(),
				"insert.html"), "UTF-8");
		assertTrue(page, page.contains("<ol") && page.contains("href=\"http://127.0.0.1/page\""));
	}

	/** Inserts a Text block from the Insert menu at the given point of the canvas, with the caret in it. */
	private FlowBlock addTextBlock(int x, int y) {
		Form form = sync(() -> (Form) formEditor.getAdapter(Form.class));
		menu("Insert", "Text");
		flush();
		// The pointer moves to the point before pressing, so the press happens where it hovers.
		mouse(SWT.MouseMove, x, y, 0, 0);
		mouse(SWT.MouseDown, x, y, 1, 0);
		mouse(SWT.MouseUp, x, y, 1, SWT.BUTTON1);
		mouse(SWT.MouseMove, 300, 300, 0, 0);
		List<?> blocks = sync(() -> form.getBlocks());
		// The inserted block is the last one in the form's list.
		return (FlowBlock) blocks.get(blocks.size() - 1);
	}

	private String text() {
		return text(block);
	}

	private String text(FlowBlock block) {
		return sync(() -> (String) ((IAdaptable) viewer.getEditPartRegistry().get(block)).getAdapter(String.class));
	}

	/** The point of the canvas in the middle of the caret placed before the given offset of the first line. */
	private Point caretPoint(int offset) {
		return sync(() -> {
			CaretInfo caret = ((ITextEditPart) viewer.getEditPartRegistry().get(
					((Paragraph) block.getFlow(0)).getFlow(0))).getCaretPlacement(offset, false);
			// The vertical middle of the caret, so a click there hits the line and not its edge.
			return new Point(caret.getX(), caret.getY() + caret.getHeight() / 2);
		});
	}

	private String selectedText() {
		return sync(() -> TextUtils.getSelectionText((TextSelection) viewer.getSelection()));
	}

	private void type(String text) {
		for (char c : text.toCharArray()) {
			key(c, c, 0);
		}
	}

	/** Presses and releases a key on the canvas, as the display sends it. */
	private void key(int keyCode, int character, int stateMask) {
		sync(() -> {
			// KeyDown then KeyUp are sent to the canvas on the display thread. The character is
			// cast to char as SWT events carry it.
			for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
				Event event = new Event();
				event.keyCode = keyCode;
				event.character = (char) character;
				event.stateMask = stateMask;
				viewer.getControl().notifyListeners(type, event);
			}
			return null;
		});
		flush();
	}

	private void mouse(int type, int x, int y, int button, int stateMask) {
		LayoutDriver.mouse(viewer.getControl(), type, x, y, button, stateMask);
		flush();
	}

	/** Chooses the item at the given path of the canvas's context menu. */
	private void contextMenu(String... path) {
		MenuItem item = sync(() -> {
			Menu menu = viewer.getControl().getMenu();
			MenuItem found = null;
			for (String name : path) {
				assertNotNull("no menu before \"" + name + "\"", menu);
				// SWT.Show is sent to each menu before its items are read, so menus filled on show
				// have their items. Each found item's submenu is searched for the next name.
				menu.notifyListeners(SWT.Show, new Event());
				found = null;
				for (MenuItem candidate : menu.getItems()) {
					if (textOf(candidate).startsWith(name)) {
						found = candidate;
						break;
					}
				}
				assertNotNull("no context menu item \"" + name + "\"", found);
				menu = found.getMenu();
			}
			return found;
		});
		// Selected asynchronously because an item may open a modal dialog, which would block a
		// synchronous call until the dialog closes.
		async(() -> item.notifyListeners(SWT.Selection, new Event()));
		flush();
	}

	private void setCombo(Shell dialog, int index, String text) {
		sync(() -> {
			Combo combo = all(dialog, Combo.class).get(index);
			combo.setText(text);
			// Modify is sent so the dialog reacts to the new text as it would to typing.
			combo.notifyListeners(SWT.Modify, new Event());
			return null;
		});
	}

	/** The controls of the given type below the composite, in the order of the tree. */
	private static <T extends Control> List<T> all(Composite parent, Class<T> type) {
		// Depth first in child order. A matching Composite is also searched.
		List<T> result = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				result.add(type.cast(child));
			}
			if (child instanceof Composite) {
				result.addAll(all((Composite) child, type));
			}
		}
		return result;
	}
}
