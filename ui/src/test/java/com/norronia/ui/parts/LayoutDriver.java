package com.norronia.ui.parts;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.widgets.Section;

import com.norronia.core.model.Form;
import com.norronia.ui.editors.FormEditor;
import com.norronia.ui.editors.ITemplateGenerator;

/**
 * Drives the Form Layout step of a new form as a user does: the menus, the
 * palette, the mouse and the keyboard on the canvas and its context menu.
 * Positions are in the coordinates of the canvas control.
 */
public class LayoutDriver {
	private final FormEditor formEditor;
	public final GraphicalViewer viewer;
	public final Form form;

	private LayoutDriver(FormEditor formEditor) {
		this.formEditor = formEditor;
		// The adapters are read on the UI thread.
		this.viewer = sync(() -> (GraphicalViewer) formEditor.getAdapter(GraphicalViewer.class));
		this.form = sync(() -> (Form) formEditor.getAdapter(Form.class));
	}

	/** Continues the trial at the first call of a start, chooses File > New and waits for the Form Layout step. */
	public static LayoutDriver newForm() {
		continueTrialOnce();
		// room for the blocks of a test on the canvas
		sync(() -> {
			window().getShell().setBounds(0, 0, 1280, 1024);
			return null;
		});
		// The editor active before File > New is remembered, so a form already open does not count
		// as the new one.
		IEditorPart before = activeEditor();
		menu("File", "New");
		IEditorPart editor = null;
		// Polls up to 300 × 100 ms, that is 30 s, for an editor that differs from the earlier one
		// and is a FormEditor.
		for (int i = 0; i < 300 && ((editor = activeEditor()) == before || !(editor instanceof FormEditor)); i++) {
			sleep(100);
		}
		assertTrue("a form editor opens", editor instanceof FormEditor);
		flush();
		return new LayoutDriver((FormEditor) editor);
	}

	/** The palette viewer of the step. */
	public PaletteViewer palette() {
		return sync(() -> ((DefaultEditDomain) viewer.getEditDomain()).getPaletteViewer());
	}

	/** The canvas control. */
	public Control canvas() {
		return viewer.getControl();
	}

	/** The edit part of a model object. */
	public GraphicalEditPart part(Object model) {
		// The registry is keyed by model object. Null means the block has no edit part on the
		// canvas.
		GraphicalEditPart part = sync(() -> (GraphicalEditPart) viewer.getEditPartRegistry().get(model));
		assertNotNull("no edit part for " + model, part);
		return part;
	}

	/** The bounds of the figure of a model object on the canvas. */
	public Rectangle bounds(Object model) {
		GraphicalEditPart part = part(model);
		return sync(() -> {
			IFigure figure = part.getFigure();
			Rectangle bounds = figure.getBounds().getCopy();
			// Bounds are relative to the figure's parent. translateToAbsolute gives canvas
			// coordinates.
			figure.translateToAbsolute(bounds);
			return bounds;
		});
	}

	/** The centre of the resize handle of the selected block for a direction of PositionConstants. */
	public org.eclipse.draw2d.geometry.Point handle(Object model, int direction) {
		GraphicalEditPart part = part(model);
		org.eclipse.draw2d.geometry.Point centre = sync(() -> {
			// Handles live on the handle layer, not under the block's figure. The owner and the
			// directional cursor pick the handle for this block and direction.
			IFigure layer = ((org.eclipse.gef.editparts.LayerManager) viewer.getEditPartRegistry().get(
					org.eclipse.gef.editparts.LayerManager.ID)).getLayer(org.eclipse.gef.LayerConstants.HANDLE_LAYER);
			for (Object child : layer.getChildren()) {
				if (child instanceof org.eclipse.gef.handles.ResizeHandle
						&& owner((org.eclipse.gef.handles.ResizeHandle) child) == part
						&& ((IFigure) child).getCursor() == org.eclipse.draw2d.Cursors.getDirectionalCursor(direction)) {
					Rectangle bounds = ((IFigure) child).getBounds().getCopy();
					((IFigure) child).translateToAbsolute(bounds);
					return bounds.getCenter();
				}
			}
			return null;
		});
		assertNotNull("no handle " + direction + " of " + model, centre);
		return centre;
	}

	/**
	 * AbstractHandle.getOwner is not public, so it is called by reflection.
	 */
	private static Object owner(org.eclipse.gef.handles.AbstractHandle handle) throws Exception {
		java.lang.reflect.Method getOwner = org.eclipse.gef.handles.AbstractHandle.class.getDeclaredMethod("getOwner");
		getOwner.setAccessible(true);
		return getOwner.invoke(handle);
	}

	/** Clicks the canvas with the left button. */
	public void click(int x, int y) {
		click(canvas(), x, y, 0);
	}

	/** Clicks the centre of the figure of a model object, which selects it. */
	public void select(Object model) {
		GraphicalEditPart part = part(model);
		sync(() -> {
			// Scrolling the part into view comes first, so the bounds read next match the visible
			// position.
			viewer.reveal(part);
			return null;
		});
		flush();
		Rectangle bounds = bounds(model);
		// Clicks at most 8 px in from the top-left corner. A figure under 16 px wide or high is
		// clicked at its centre in that axis.
		click(bounds.x + Math.min(bounds.width / 2, 8), bounds.y + Math.min(bounds.height / 2, 8));
	}

	/** Clicks a control with the left button and the given modifier keys. */
	public static void click(Control control, int x, int y, int stateMask) {
		// The move comes first, so tools see the pointer at the point before the press. The
		// release carries BUTTON1 in its state mask, as SWT reports a button held until then.
		mouse(control, SWT.MouseMove, x, y, 0, stateMask);
		mouse(control, SWT.MouseDown, x, y, 1, stateMask);
		mouse(control, SWT.MouseUp, x, y, 1, stateMask | SWT.BUTTON1);
	}

	/** Drags with the left button from one point of the canvas to another. */
	public void drag(int x1, int y1, int x2, int y2) {
		Control canvas = canvas();
		mouse(canvas, SWT.MouseMove, x1, y1, 0, 0);
		mouse(canvas, SWT.MouseDown, x1, y1, 1, 0);
		// Four moves at quarters of the way carry BUTTON1. From (0,0) to (100,40) they reach
		// (25,10), (50,20), (75,30) and (100,40).
		for (int i = 1; i <= 4; i++) {
			mouse(canvas, SWT.MouseMove, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0, SWT.BUTTON1);
		}
		mouse(canvas, SWT.MouseUp, x2, y2, 1, SWT.BUTTON1);
	}

	/** Sends one mouse event to a control, as the display does. */
	public static void mouse(Control control, int type, int x, int y, int button, int stateMask) {
		sync(() -> {
			Event event = new Event();
			event.x = x;
			event.y = y;
			event.button = button;
			event.stateMask = stateMask;
			event.time = (int) System.currentTimeMillis();
			control.notifyListeners(type, event);
			return null;
		});
		flush();
	}

	/** Presses a key on the canvas. */
	public void key(int keyCode, char character) {
		sync(() -> {
			// The canvas takes focus as for typing. Down and up each get their own Event.
			canvas().setFocus();
			Event event = new Event();
			event.keyCode = keyCode;
			event.character = character;
			canvas().notifyListeners(SWT.KeyDown, event);
			event = new Event();
			event.keyCode = keyCode;
			event.character = character;
			canvas().notifyListeners(SWT.KeyUp, event);
			return null;
		});
		flush();
	}

	/** Opens the context menu of the canvas and chooses the item at the given path, without waiting for what it opens. */
	public void contextMenu(String... path) {
		MenuItem item = sync(() -> findItem(canvas().getMenu(), path));
		assertNotNull("no context menu item " + String.join(" > ", path), item);
		// Asynchronous, because the item may open a dialog. Check and radio items are flipped
		// first, as a real click does before Selection.
		async(() -> {
			if ((item.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
				item.setSelection(!item.getSelection());
			}
			item.notifyListeners(SWT.Selection, new Event());
		});
		flush();
	}

	/** Whether the context menu of the canvas shows the item at the given path. */
	public boolean hasContextMenu(String... path) {
		return sync(() -> findItem(canvas().getMenu(), path) != null);
	}

	private static MenuItem findItem(Menu menu, String... path) {
		MenuItem found = null;
		for (String name : path) {
			// A path deeper than the submenus returns null.
			if (menu == null) {
				return null;
			}
			// Show lets the menu fill its dynamic items before they are read. Hide is sent once
			// the item is found.
			menu.notifyListeners(SWT.Show, new Event());
			found = null;
			for (MenuItem candidate : menu.getItems()) {
				// Only the text before the tab, ahead of any accelerator, is compared by prefix.
				// For example, "Copy\tCtrl+C" matches "Copy".
				if (textOf(candidate).split("\t")[0].trim().startsWith(name)) {
					found = candidate;
					break;
				}
			}
			if (found == null) {
				return null;
			}
			menu.notifyListeners(SWT.Hide, new Event());
			menu = found.getMenu();
		}
		return found;
	}

	/** The composite of the Form Layout step: palette, canvas and property panel. */
	public Composite pane() {
		return sync(() -> canvas().getParent());
	}

	/** The titles of the sections the property panel shows. */
	public List<String> sections() {
		return sync(() -> {
			List<String> titles = new ArrayList<String>();
			collectSections(pane(), titles);
			return titles;
		});
	}

	private static void collectSections(Composite parent, List<String> titles) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Section && child.isVisible()) {
				titles.add(((Section) child).getText());
			}
			if (child instanceof Composite) {
				collectSections((Composite) child, titles);
			}
		}
	}

	/** The control of the given type that follows the label with the given text in the property panel. */
	public <T extends Control> T property(String label, Class<T> type) {
		T control = sync(() -> {
			Label found = findLabel(pane(), label);
			if (found == null) {
				return null;
			}
			Control[] siblings = found.getParent().getChildren();
			// Only the siblings after the label are searched, in order, descending into
			// composites. The first control of the type wins.
			for (int i = Arrays.asList(siblings).indexOf(found) + 1; i < siblings.length; i++) {
				if (type.isInstance(siblings[i])) {
					return type.cast(siblings[i]);
				}
				if (siblings[i] instanceof Composite) {
					T inner = find((Composite) siblings[i], type, null);
					if (inner != null) {
						return inner;
					}
				}
			}
			return null;
		});
		assertNotNull("no " + type.getSimpleName() + " after \"" + label + "\" in " + sections(), control);
		return control;
	}

	private static Label findLabel(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			// Hidden labels and composites are skipped. A label matches by prefix, so "Image:"
			// finds "Image: ...".
			if (child instanceof Label && child.isVisible() && textOf(child).startsWith(text)) {
				return (Label) child;
			}
			if (child instanceof Composite && child.isVisible()) {
				Label found = findLabel((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Sets the text of a text control as a user types it, which notifies its listeners. */
	public static void type(Text text, String value) {
		sync(() -> {
			text.setFocus();
			// Focus is set first as for typing. setText makes SWT send Modify to the listeners.
			text.setText(value);
			return null;
		});
		flush();
	}

	/**
	 * Presses keys (xdotool key names, e.g. "Tab", "ctrl+v") through the display server, for the native dialogs of
	 * the platform (file, font and colour choosers), which have no SWT widgets and keep the UI thread in their own
	 * loop; the pointer is put in the middle of the main window first, over the dialog, which gets the keys.
	 */
	public static void keys(String... keys) {
		// The native dialog cannot be awaited through SWT, so there is a fixed 1.5 s wait for it
		// to appear.
		sleep(1500);
		org.eclipse.swt.graphics.Rectangle bounds = sync(() -> window().getShell().getBounds());
		xdotool("mousemove", String.valueOf(bounds.x + bounds.width / 2), String.valueOf(bounds.y + bounds.height / 2));
		for (String key : keys) {
			xdotool("key", key);
		}
	}

	/** Puts a text on the clipboard. */
	public static void clipboard(String text) {
		sync(() -> {
			// The clipboard object is disposed, while its text stays on the system clipboard.
			Clipboard clipboard = new Clipboard(display());
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			clipboard.dispose();
			return null;
		});
	}

	/** Generates the template of the form, as the Preview and Code Editor steps do, and returns its folder. */
	public File generate() {
		sync((Callable<Object>) () -> {
			((ITemplateGenerator) formEditor.getAdapter(ITemplateGenerator.class)).run(new NullProgressMonitor());
			return null;
		});
		IProject project = sync(() -> (IProject) formEditor.getAdapter(IProject.class));
		// The generator writes into the "template" folder of the form's project.
		return project.getFolder("template").getLocation().toFile();
	}

	/** Closes every editor without saving. */
	public void close() {
		// Passing false discards unsaved changes without a prompt.
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

}
