package com.norronia.ui;

import static com.norronia.ui.UITestUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PlatformUI;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.norronia.core.model.Form;
import com.norronia.ui.editors.FormEditor;

/**
 * The file jobs of one session, in order: New, Save / Save As (a failed save too), Close
 * (save prompt, switching, Welcome page after the last close), Open File
 * (a file that is not a form too), Open Recent (a vanished file too) and Exit. The native file dialogs
 * are driven through the keyboard with xdotool; the form is saved in the
 * program's working folder, where the next start finds it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FileJobsUITest {
	private static final File SAVED = new File("first.sea").getAbsoluteFile();

	@BeforeClass
	public static void start() {
		continueTrial();
	}

	@Test
	public void a_newFormSavedAsSeaNotReplacingAFileRefusedAndSavedAgain() throws Exception {
		final FormEditor editor = newForm();
		assertTrue(sync(() -> editor.getPartName()).startsWith("Untitled"));
		typeTitle("Job form");
		assertTrue("dirty after typing", sync(() -> editor.isDirty()));

		// replacing another file is refused: it stays as it was, and the form stays untitled
		File other = new File(SAVED.getParentFile(), "other.sea");
		Files.write(other.toPath(), "other".getBytes("UTF-8"));
		inFileDialog(other.getPath(), "ctrl+a");
		menu("File", "Save As");
		Shell question = waitForShell("Question");
		press(question, "No");
		waitForClose(question);

		// Save of an untitled form asks for its file
		inFileDialog(SAVED.getPath(), "ctrl+a");
		menu("File", "Save");
		waitUntil(() -> SAVED.exists() && !editor.isDirty());
		assertEquals("other", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
		List<String> entries = entries(SAVED);
		assertTrue(entries.toString(), entries.contains(".form") && entries.contains(".properties"));
		assertFalse("no template unless merged or hand-edited", entries.toString().contains("template/"));
		assertTrue(entry(SAVED, ".form").contains("<title>Job form</title>"));
		assertEquals("first.sea", sync(() -> editor.getPartName()));
		assertEquals(SAVED.getPath(), recentFiles().get(0));

		typeTitle("Job form 2");
		// a save that fails keeps the form dirty
		Files.delete(SAVED.toPath());
		SAVED.mkdir();
		menu("File", "Save");
		Shell failed = waitForDialog("SeaGreen");
		press(failed, "OK");
		waitForClose(failed);
		assertTrue("dirty after a failed save", sync(() -> editor.isDirty()));
		// a failed save on closing leaves the form open
		menu("File", "Close");
		Shell prompt = waitForShell("Save Resource");
		press(prompt, "Save");
		failed = waitForDialog("SeaGreen");
		press(failed, "OK");
		waitForClose(failed);
		assertTrue("open after a failed save", sync(() -> activeEditor() == editor && editor.isDirty()));
		Files.delete(SAVED.toPath());
		menu("File", "Save");
		waitUntil(() -> !editor.isDirty());
		assertTrue(entry(SAVED, ".form").contains("<title>Job form 2</title>"));
		closeAll();
	}

	@Test
	public void b_closeAsksToSaveADirtyFormAndTheWelcomePageFollowsTheLastClose() {
		final FormEditor first = newForm();
		final FormEditor second = newForm();
		int order = sync(() -> {
			IEditorReference[] editors = window().getActivePage().getEditorReferences();
			for (int i = 0; i < editors.length; i++) {
				if (editors[i].getEditor(false) == first) {
					return i + 1;
				}
			}
			return 0;
		});
		menu("File", "Open", order + " ");
		waitUntil(() -> activeEditor() == first);

		typeTitle("Unsaved");
		menu("File", "Close");
		Shell prompt = waitForShell("Save Resource");
		press(prompt, "Cancel");
		waitForClose(prompt);
		assertEquals(2, (int) sync(() -> window().getActivePage().getEditorReferences().length));

		menu("File", "Close");
		prompt = waitForShell("Save Resource");
		press(prompt, "Don't Save");
		waitUntil(() -> window().getActivePage().getEditorReferences().length == 1);
		assertTrue(sync(() -> activeEditor() == second));

		menu("File", "Close All");
		waitUntil(() -> PlatformUI.getWorkbench().getIntroManager().getIntro() != null);
		assertEquals(0, (int) sync(() -> window().getActivePage().getEditorReferences().length));
	}

	@Test
	public void c_openFileThenOpenRecentAlsoAVanishedFile() throws Exception {
		// a file that is not a form: FormEditor's message only, and no form editor is left without input
		File broken = new File(SAVED.getParentFile(), "broken.sea");
		Files.write(broken.toPath(), "not a zip".getBytes("UTF-8"));
		inFileDialog(broken.getPath(), "ctrl+l", "ctrl+a");
		menu("File", "Open", "Open File");
		Shell error = waitForDialog("SeaGreen");
		assertNotNull(find(error, Label.class, "Failed to open the file '" + broken.getPath() + "'"));
		press(error, "OK");
		waitForClose(error);
		sleep(2000);
		assertEquals("no further error", 1, (long) sync(() -> Arrays.stream(display().getShells()).filter(Shell::isVisible).count()));
		assertFalse(sync(() -> Arrays.stream(window().getActivePage().getEditorReferences())
				.anyMatch(reference -> reference.getEditor(false) instanceof FormEditor)));
		closeAll();

		File copy = new File(SAVED.getParentFile(), "copy.sea");
		Files.copy(SAVED.toPath(), copy.toPath());

		inFileDialog(copy.getPath(), "ctrl+l", "ctrl+a");
		menu("File", "Open", "Open File");
		FormEditor editor = waitForFormEditor("copy.sea");
		assertEquals("shown as saved", "Job form 2", sync(() -> ((Form) editor.getAdapter(Form.class)).getTitle()));
		assertEquals(copy.getPath(), recentFiles().get(0));
		closeAll();

		assertTrue(copy.delete());
		menu("File", "Open Recent", "1 " + copy.getPath());
		Shell warning = waitForDialog("SeaGreen");
		assertNotNull(find(warning, Label.class, "The file '" + copy.getPath() + "' could not be found."));
		press(warning, "OK");
		waitForClose(warning);
		assertFalse("the vanished file leaves the list", recentFiles().contains(copy.getPath()));

		menu("File", "Open Recent", "1 " + SAVED.getPath());
		waitForFormEditor("first.sea");
		closeAll();
	}

	@Test
	public void d_exitEndsTheProgram() {
		menu("File", "Exit");
		for (int i = 0; i < 600 && PlatformUI.isWorkbenchRunning(); i++) {
			sleep(100);
		}
		assertFalse("the program ends", PlatformUI.isWorkbenchRunning());
	}

	/** Waits for a dialog with the given title (the main window may have the same title). */
	private static Shell waitForDialog(final String title) {
		final Shell[] dialog = new Shell[1];
		waitUntil(() -> {
			for (Shell shell : display().getShells()) {
				if (shell != window().getShell() && shell.isVisible() && title.equals(shell.getText())) {
					dialog[0] = shell;
				}
			}
			return dialog[0] != null;
		});
		return dialog[0];
	}

	private static FormEditor newForm() {
		final IEditorPart before = activeEditor();
		menu("File", "New");
		waitUntil(() -> activeEditor() instanceof FormEditor && activeEditor() != before);
		return (FormEditor) activeEditor();
	}

	static FormEditor waitForFormEditor(final String partName) {
		waitUntil(() -> activeEditor() instanceof FormEditor && partName.equals(((FormEditor) activeEditor()).getPartName()));
		return (FormEditor) activeEditor();
	}

	/** Types a title into the property panel of the empty canvas (the form's META tags). */
	private static void typeTitle(final String title) {
		sync(() -> {
			Label label = visibleLabel(window().getShell(), "Title:");
			assertNotNull("no Title field", label);
			Control[] siblings = label.getParent().getChildren();
			for (int i = 0; i < siblings.length - 1; i++) {
				if (siblings[i] == label) {
					Text text = (Text) siblings[i + 1];
					text.setText(title);
					// leaving the field ends the edit
					text.notifyListeners(SWT.FocusOut, new Event());
				}
			}
			return null;
		});
	}

	private static Label visibleLabel(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Label && child.isVisible() && text.equals(textOf(child))) {
				return (Label) child;
			}
			if (child instanceof Composite && child.isVisible()) {
				Label found = visibleLabel((Composite) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Puts the path on the clipboard and, once the next native file dialog is
	 * shown, presses the given keys in it, pastes the path and presses Return,
	 * as a user does.
	 */
	private static void inFileDialog(final String path, final String... keys) throws Exception {
		sync(() -> {
			new Clipboard(display()).setContents(new Object[] { path }, new Transfer[] { TextTransfer.getInstance() });
			return null;
		});
		final Set<String> before = windows();
		Thread typist = new Thread("file dialog") {
			public void run() {
				try {
					String dialog = null;
					for (int i = 0; i < 300 && dialog == null; i++) {
						sleep(100);
						for (String window : windows()) {
							if (!before.contains(window)) {
								dialog = window;
							}
						}
					}
					if (dialog == null) {
						return;
					}
					sleep(1000);
					xdotool("mousemove", "--window", dialog, "300", "300");
					for (String key : keys) {
						xdotool("key", key);
						sleep(300);
					}
					xdotool("key", "ctrl+v");
					sleep(1000);
					xdotool("key", "Return");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		typist.start();
	}

	private static Set<String> windows() throws Exception {
		Process process = new ProcessBuilder("xdotool", "search", "--onlyvisible", "--name", "").start();
		Set<String> windows = new HashSet<String>(IOUtils.readLines(new BufferedReader(new InputStreamReader(process.getInputStream()))));
		process.waitFor();
		return windows;
	}

	private static List<String> entries(File file) throws Exception {
		List<String> names = new ArrayList<String>();
		try (ZipFile zip = new ZipFile(file)) {
			zip.stream().forEach(entry -> names.add(entry.getName()));
		}
		return names;
	}

	private static String entry(File file, String name) throws Exception {
		try (ZipFile zip = new ZipFile(file)) {
			return IOUtils.toString(zip.getInputStream(zip.getEntry(name)), "UTF-8");
		}
	}

	@SuppressWarnings("unchecked")
	static List<String> recentFiles() {
		return ApplicationPlugin.getDefault().getRecentFileManager().getFileNames();
	}

	private static void closeAll() {
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

	/** Waits until the condition, checked on the UI thread, holds. */
	static void waitUntil(final Callable<Boolean> condition) {
		for (int i = 0; i < 600; i++) {
			if (sync(condition)) {
				return;
			}
			sleep(100);
		}
		fail("timed out");
	}
}
