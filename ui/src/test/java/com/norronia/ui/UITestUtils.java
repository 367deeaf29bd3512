package com.norronia.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers of the *UITest classes, which run on a thread of their own inside
 * the running program (see {@link UITestApplication}): they wait for the
 * workbench, run code on the UI thread, find shells and widgets by their text
 * and work menus and buttons as a user does.
 */
public class UITestUtils {
	/**
	 * 60 s, the limit of every wait in these helpers.
	 */
	private static final long TIMEOUT = 60000;

	private UITestUtils() {
	}

	/** Waits for the running workbench and returns its display. */
	public static Display display() {
		// Tests may start before the workbench does, so this polls instead of failing at once.
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			if (PlatformUI.isWorkbenchRunning()) {
				return PlatformUI.getWorkbench().getDisplay();
			}
			sleep(100);
		}
		fail("the workbench did not start");
		return null;
	}

	/** Runs the code on the UI thread and returns its result. */
	public static <T> T sync(final Callable<T> code) {
		final Object[] result = new Object[1];
		final Throwable[] error = new Throwable[1];
		// syncExec takes a Runnable, so the result and any throwable are carried out in
		// one-element arrays.
		display().syncExec(new Runnable() {
			public void run() {
				try {
					result[0] = code.call();
				} catch (Throwable e) {
					error[0] = e;
				}
			}
		});
		if (error[0] instanceof RuntimeException) {
			throw (RuntimeException) error[0];
		}
		// Failed assertions are Errors, so they reach JUnit unchanged as test failures. Checked
		// exceptions arrive wrapped in a RuntimeException.
		if (error[0] instanceof Error) {
			throw (Error) error[0];
		}
		if (error[0] != null) {
			throw new RuntimeException(error[0]);
		}
		@SuppressWarnings("unchecked")
		T value = (T) result[0];
		return value;
	}

	/** Runs the code on the UI thread without waiting, for what opens a modal dialog. */
	public static void async(Runnable code) {
		// syncExec would block the test thread until a modal dialog opened by the code is closed.
		display().asyncExec(code);
	}

	/** Waits for a visible shell with the given title. */
	public static Shell waitForShell(final String title) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			Shell shell = sync(new Callable<Shell>() {
				public Shell call() {
					for (Shell shell : display().getShells()) {
						if (!shell.isDisposed() && shell.isVisible() && title.equals(shell.getText())) {
							return shell;
						}
					}
					return null;
				}
			});
			if (shell != null) {
				return shell;
			}
			sleep(100);
		}
		fail("no shell \"" + title + "\"");
		return null;
	}

	/** Waits until the shell is closed. */
	public static void waitForClose(final Shell shell) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			if (sync(new Callable<Boolean>() {
				public Boolean call() {
					// A hidden shell counts as closed.
					return shell.isDisposed() || !shell.isVisible();
				}
			})) {
				return;
			}
			sleep(100);
		}
		fail("the shell \"" + shell + "\" stayed open");
	}

	/** Returns the first control below the composite of the given type whose text starts with the given one (mnemonics left out). */
	public static <T extends Control> T find(final Composite parent, final Class<T> type, final String text) {
		return sync(new Callable<T>() {
			public T call() {
				return findIn(parent, type, text);
			}
		});
	}

	private static <T extends Control> T findIn(Composite parent, Class<T> type, String text) {
		for (Control child : parent.getChildren()) {
			// Depth-first and prefix-matched: the first control in tree order wins, and a null
			// text matches any control of the type.
			if (type.isInstance(child) && (text == null || textOf(child).startsWith(text))) {
				return type.cast(child);
			}
			if (child instanceof Composite) {
				T found = findIn((Composite) child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Returns the text of a widget without mnemonics, or an empty string. */
	public static String textOf(Widget widget) {
		try {
			// getText is looked up by reflection because Widget does not declare it. Widgets
			// without it give "".
			Object text = widget.getClass().getMethod("getText").invoke(widget);
			// Every "&" is removed, including literal ones.
			return text == null ? "" : ((String) text).replace("&", "");
		} catch (Exception e) {
			return "";
		}
	}

	/** Presses the button with the given text below the composite, without waiting for what it opens. */
	public static void press(Composite parent, String text) {
		final Button button = find(parent, Button.class, text);
		assertNotNull("no button \"" + text + "\"", button);
		async(new Runnable() {
			public void run() {
				// Push buttons are always set selected; other buttons have their selection
				// flipped, as a click does.
				button.setSelection(!button.getSelection() || (button.getStyle() & SWT.PUSH) != 0);
				button.notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	/** Waits for the trial dialog of a start and continues the trial, as a user does. */
	public static IWorkbenchWindow continueTrial() {
		Shell trial = waitForShell("Trial Expiration");
		press(trial, "Continue Trial");
		waitForClose(trial);
		return window();
	}

	/** Waits for the workbench window. */
	public static IWorkbenchWindow window() {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			IWorkbenchWindow window = sync(new Callable<IWorkbenchWindow>() {
				public IWorkbenchWindow call() {
					IWorkbenchWindow[] windows = PlatformUI.getWorkbench().getWorkbenchWindows();
					return windows.length > 0 && windows[0].getShell().isVisible() ? windows[0] : null;
				}
			});
			if (window != null) {
				return window;
			}
			sleep(100);
		}
		fail("no workbench window");
		return null;
	}

	/** Returns the active editor of the workbench window. */
	public static IEditorPart activeEditor() {
		return sync(new Callable<IEditorPart>() {
			public IEditorPart call() {
				return window().getActivePage().getActiveEditor();
			}
		});
	}

	/** Chooses the menu item at the given path of the main menu bar (e.g. "File", "New"), without waiting for what it opens. */
	public static void menu(final String... path) {
		final MenuItem item = sync(new Callable<MenuItem>() {
			public MenuItem call() {
				Menu menu = window().getShell().getMenuBar();
				MenuItem found = null;
				for (String name : path) {
					assertNotNull("no menu before \"" + name + "\"", menu);
					// Show runs the menu's show listeners, which can fill in dynamic items before
					// they are read.
					menu.notifyListeners(SWT.Show, new Event());
					found = null;
					for (MenuItem candidate : menu.getItems()) {
						// Accelerator text after the tab is ignored. With prefix matching, the
						// first item that starts with the name wins.
						if (textOf(candidate).split("\t")[0].trim().startsWith(name)) {
							found = candidate;
							break;
						}
					}
					assertNotNull("no menu item \"" + name + "\"", found);
					menu = found.getMenu();
				}
				return found;
			}
		});
		async(new Runnable() {
			public void run() {
				item.notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	/** Lets the UI thread handle what is pending. */
	public static void flush() {
		sync(new Callable<Object>() {
			public Object call() {
				// Dispatches until no event is pending. It runs on the UI thread because
				// readAndDispatch must.
				while (display().readAndDispatch()) {
					// nothing
				}
				return null;
			}
		});
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is restored so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}

	/** Whether the trial dialog of this start was answered. */
	private static boolean trialContinued;

	/** Continues the trial at the first call of a start (several test classes in one run), then waits for the window. */
	public static IWorkbenchWindow continueTrialOnce() {
		// The flag is static, so only the first class of a run answers the trial dialog of that
		// start.
		if (!trialContinued) {
			continueTrial();
			trialContinued = true;
		}
		return window();
	}

	/** Waits until the condition, checked on the UI thread, holds. */
	public static void waitFor(String what, final Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (System.currentTimeMillis() < end) {
			// A null result counts as false.
			if (Boolean.TRUE.equals(sync(condition))) {
				return;
			}
			sleep(100);
		}
		fail("timed out: " + what);
	}

	/** Runs xdotool on the program's display, which works the real mouse and keyboard as a user does, and waits for it. */
	public static void xdotool(String... arguments) {
		String[] command = new String[arguments.length + 1];
		command[0] = "xdotool";
		System.arraycopy(arguments, 0, command, 1, arguments.length);
		try {
			// xdotool's output goes to the test's console. A non-zero exit fails the test.
			Process process = new ProcessBuilder(command).inheritIO().start();
			if (process.waitFor() != 0) {
				fail("xdotool failed: " + java.util.Arrays.asList(arguments));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// A 300 ms pause after each command gives the UI time to react.
		sleep(300);
	}

	/** Clicks the control with the mouse at the given point of it. */
	public static void mouseClick(final Control control, final int x, final int y) {
		org.eclipse.swt.graphics.Point point = sync(new Callable<org.eclipse.swt.graphics.Point>() {
			public org.eclipse.swt.graphics.Point call() {
				// toDisplay needs the UI thread and turns control coordinates into the screen
				// coordinates xdotool uses.
				return control.toDisplay(x, y);
			}
		});
		xdotool("mousemove", String.valueOf(point.x), String.valueOf(point.y), "click", "1");
	}

	/** Waits until the file holds the given text, and returns its content. */
	public static String waitForFileText(final java.io.File file, final String text) {
		long end = System.currentTimeMillis() + TIMEOUT;
		String content = "";
		while (System.currentTimeMillis() < end) {
			try {
				// A missing or unreadable file counts as empty and is read again on the next poll.
				content = file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "";
			} catch (java.io.IOException e) {
				content = "";
			}
			if (content.contains(text)) {
				return content;
			}
			sleep(100);
		}
		fail("no \"" + text + "\" in " + file + ": " + content);
		return null;
	}

	/** Selects the tree item with the given text below the composite, as a click on it does. */
	public static void selectTreeItem(final Composite parent, final String text) {
		sync(new Callable<Object>() {
			public Object call() {
				org.eclipse.swt.widgets.Tree tree = findIn(parent, org.eclipse.swt.widgets.Tree.class, null);
				assertNotNull("no tree", tree);
				// Only top-level items are searched.
				for (org.eclipse.swt.widgets.TreeItem item : tree.getItems()) {
					if (text.equals(textOf(item))) {
						tree.setSelection(item);
						Event event = new Event();
						event.item = item;
						tree.notifyListeners(SWT.Selection, event);
						return null;
					}
				}
				fail("no tree item \"" + text + "\"");
				return null;
			}
		});
	}

	/** Returns the text field that follows the label with the given text below the composite. */
	public static org.eclipse.swt.widgets.Text textAfter(final Composite parent, final String label) {
		return sync(new Callable<org.eclipse.swt.widgets.Text>() {
			public org.eclipse.swt.widgets.Text call() {
				org.eclipse.swt.widgets.Label found = findIn(parent, org.eclipse.swt.widgets.Label.class, label);
				assertNotNull("no label \"" + label + "\"", found);
				Control[] siblings = found.getParent().getChildren();
				// Returns the first Text after the label among its siblings, skipping any other
				// controls in between.
				for (int i = java.util.Arrays.asList(siblings).indexOf(found) + 1; i < siblings.length; i++) {
					if (siblings[i] instanceof org.eclipse.swt.widgets.Text) {
						return (org.eclipse.swt.widgets.Text) siblings[i];
					}
				}
				fail("no text field after \"" + label + "\"");
				return null;
			}
		});
	}

	/** Types the text into the field, replacing what it holds (with the key release that ends typing). */
	public static void setText(final org.eclipse.swt.widgets.Text field, final String text) {
		sync(new Callable<Object>() {
			public Object call() {
				field.setText(text);
				// The KeyUp event is what ends typing for listeners waiting on it.
				field.notifyListeners(SWT.KeyUp, new Event());
				return null;
			}
		});
	}
}
