package com.norronia.ui.editors;

import static com.norronia.ui.UITestUtils.*;
import static com.norronia.ui.editors.FormEditorUITest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.norronia.core.model.AdminPageSettings;
import com.norronia.core.model.Form;
import com.norronia.ui.controls.CheckList;

/**
 * The Admin Module and Publish steps in the running program,
 * publishing to the FTP server and through the SOCKS5 proxy that the
 * starting test runs on 127.0.0.1 (FTP on the standard port, the program has
 * no port field; the proxy port and the server's folder come as the system
 * properties <code>pages.socksPort</code> and <code>pages.ftpRoot</code>).
 */
public class PublishEditorUITest {

	private static final String HOST = "127.0.0.1";
	private static final String USER = "publisher";
	private static final String PASSWORD = "secret";

	@BeforeClass
	public static void start() {
		startedWindow();
	}

	@After
	public void closeEditors() {
		sync(() -> window().getActivePage().closeAllEditors(false));
	}

	@Test
	public void publishesTheFormWithItsAdminModule() throws Exception {
		final FormEditor editor = newForm();
		type(textAfter(editor.getControl(0), "Title:"), "Members");
		insertTextField(editor);

		click(tab(editor, 3));
		Composite admin = (Composite) editor.getControl(3);
		// Pressing the check list ticks its entry for the inserted field; the count of search
		// fields below must then be 1.
		press(find(admin, CheckList.class, null), "");
		type(textAfter(admin, "Username:"), "admin");
		type(textAfter(admin, "Password:"), "s3cret");
		type(textAfter(admin, "To:"), "owner@example.com");
		type(textAfter(admin, "Subject:"), "New member");
		type(textAfter(admin, "URL:"), "http://www.example.com/thanks.html");
		final Form form = (Form) sync(() -> editor.getAdapter(Form.class));
		AdminPageSettings settings = form.getAdminPageSettings();
		assertEquals("the field is a search term", 1, (int) sync(() -> settings.getSearchFields().size()));
		assertEquals("owner@example.com", settings.getNotificationEmail());

		click(tab(editor, 4));
		Composite publish = fillServer(editor, PASSWORD);
		type(textAfter(publish, "Form Name:"), "members");
		type(textAfter(publish, "Database Name:"), "forms");
		type(textAfter(publish, "Username:"), "dbuser");
		press(publish, "Connect");
		final Tree tree = waitForRoot(publish);
		sync(() -> {
			// setSelection sends no event, so Selection is notified to fill Publish Directory from
			// the chosen item.
			tree.setSelection(tree.getItem(0));
			Event event = new Event();
			event.item = tree.getItem(0);
			tree.notifyListeners(SWT.Selection, event);
			return null;
		});
		assertEquals("/", sync(() -> textAfter(publish, "Publish Directory:").getText()));
		press(publish, "Publish");
		final ScrolledComposite pages = find(publish, ScrolledComposite.class, null);
		// The confirmation is a label inside the scrolled content of the pages.
		waitUntil("the confirmation page", () -> labelIn((Composite) pages.getContent(), "Congratulations!") != null);

		// pages.ftpRoot is the server's folder on disk, so the published files are read straight
		// from it.
		File root = new File(System.getProperty("pages.ftpRoot"));
		assertTrue(new File(root, "members.php").isFile());
		String config2 = Files.readString(new File(root, "members_files/config2.js").toPath());
		// The JSON text escapes "/" as "\/", hence the escaped thank-you URL.
		assertTrue(config2, config2.contains("\"admUserName\": \"admin\"") && config2.contains("\"admPassword\": \"s3cret\"")
				&& config2.contains("\"notificationTo\": \"owner@example.com\"") && config2.contains("\"notificationSubject\": \"New member\"")
				&& config2.contains("\"thankYouUrl\": \"http:\\/\\/www.example.com\\/thanks.html\"") && config2.contains("\"dbName\": \"forms\""));
		assertTrue(Files.readString(new File(root, "members_files/insert.html").toPath()).contains("<title>Members</title>"));
		assertTrue(new File(root, "SG_code").isDirectory());
		final TreeItem rootItem = sync(() -> tree.getItem(0));
		sync(() -> {
			Event event = new Event();
			event.item = rootItem;
			// Expand is notified so the tree loads the remote folder before its items are read.
			tree.notifyListeners(SWT.Expand, event);
			rootItem.setExpanded(true);
			return null;
		});
		// The names are compared in the order the tree shows them.
		assertEquals("the remote folder's content", "[SG_code, members_files, members.php]", sync(() -> {
			List<String> names = new ArrayList<String>();
			for (TreeItem item : rootItem.getItems()) {
				names.add(item.getText());
			}
			return names.toString();
		}));

		press(publish, "Create another");
		final IEditorPart another = newFormAfter(editor);
		// The form opened by Create another starts on page 0.
		assertEquals(0, (int) sync(() -> ((FormEditor) another).getActivePage()));
	}

	@Test
	public void connectsThroughTheProxyOfItsSettings() {
		final FormEditor editor = newForm();
		click(tab(editor, 4));
		final Composite publish = fillServer(editor, PASSWORD);
		final Button useProxy = find(publish, Button.class, "Use Proxy");
		final Button proxySettings = find(publish, Button.class, "Proxy Settings");
		// Proxy Settings stays disabled until Use Proxy is ticked.
		assertFalse(sync(() -> proxySettings.isEnabled()));
		press(publish, "Use Proxy");
		waitUntil("proxy settings enabled", () -> proxySettings.isEnabled());

		// Nothing listens on this port, so Connect must fail with the error below.
		setProxy(publish, "SOCKS5", String.valueOf(closedPort()));
		press(publish, "Connect");
		Shell error = waitForShell("SeaGreen");
		assertNotNull(labelContaining(error, "SeaGreen was unable to connect with the server."));
		press(error, "OK");
		waitForClose(error);

		setProxy(publish, "SOCKS5", System.getProperty("pages.socksPort"));
		press(publish, "Connect");
		waitForRoot(publish);
		disconnect(publish);

		choose(publish, "FTP");
		// Choosing active FTP disables both proxy controls.
		assertFalse("no proxy for active FTP", sync(() -> useProxy.isEnabled() || proxySettings.isEnabled()));
	}

	@Test
	public void browsesTheServerOverActiveFtpAndSftp() {
		final FormEditor editor = newForm();
		click(tab(editor, 4));
		final Composite publish = fillServer(editor, PASSWORD);
		choose(publish, "FTP");
		press(publish, "Connect");
		waitForRoot(publish);
		disconnect(publish);

		choose(publish, "SFTP");
		press(publish, "Connect");
		waitForRoot(publish);
		disconnect(publish);
	}

	@Test
	public void showsTheServerAnswerAndChecksTheSettingsBeforePublishing() {
		final FormEditor editor = newForm();
		click(tab(editor, 4));
		// A wrong password makes the server answer 530, which the error shows; Publish stays
		// disabled.
		final Composite publish = fillServer(editor, "wrong");
		press(publish, "Connect");
		Shell error = waitForShell("SeaGreen");
		assertNotNull(labelContaining(error, "The server response: 530"));
		press(error, "OK");
		waitForClose(error);
		assertFalse(sync(() -> find(publish, Button.class, "Publish").isEnabled()));

		type(textAfter(publish, "Password:"), PASSWORD);
		type(textAfter(publish, "Form Name:"), "members");
		press(publish, "Connect");
		waitForRoot(publish);
		// Publishing with no admin login chosen fails the settings check before any upload.
		press(publish, "Publish");
		error = waitForShell("SeaGreen");
		assertNotNull(labelContaining(error, "Please select the login information for your administration page"));
		press(error, "OK");
		waitForClose(error);
		disconnect(publish);
	}

	// helpers

	/** Types the FTP server's details into the Publish page (passive FTP, the default). */
	private static Composite fillServer(FormEditor editor, String password) {
		Composite publish = (Composite) editor.getControl(4);
		// Passive FTP is the access type a new form starts with.
		assertEquals("FTP (Passive Mode)", sync(() -> find(publish, Combo.class, null).getText()));
		type(textAfter(publish, "FTP Host:"), HOST);
		type(textAfter(publish, "Login:"), USER);
		type(textAfter(publish, "Password:"), password);
		return publish;
	}

	/** Waits for the server's root folder in the Browse FTP tree. */
	private static Tree waitForRoot(final Composite publish) {
		final Tree tree = find(publish, Tree.class, null);
		waitUntil("the remote folder tree", () -> {
			TreeItem[] items = tree.getItems();
			// This is done only when the root "/" is the single item and Publish is enabled.
			return items.length == 1 && "/".equals(items[0].getText()) && find(publish, Button.class, "Publish").isEnabled();
		});
		return tree;
	}

	/** Chooses the item in the first combo box below the composite (the access type, the proxy type), as a user does. */
	private static void choose(Composite parent, final String item) {
		final Combo combo = find(parent, Combo.class, null);
		sync(() -> {
			// For an item not in the list indexOf gives -1, and SWT ignores select(-1).
			combo.select(combo.indexOf(item));
			combo.notifyListeners(SWT.Modify, new Event());
			return null;
		});
	}

	/** Disconnect, then waits for the empty tree. */
	private static void disconnect(final Composite publish) {
		press(publish, "Disconnect");
		// Done only when the tree is empty and Connect can be pressed again.
		waitUntil("disconnected", () -> find(publish, Tree.class, null).getItemCount() == 0
				&& find(publish, Button.class, "Connect").isEnabled());
	}

	/** Proxy Settings...: the type, host and port, then OK. */
	private static void setProxy(Composite publish, final String type, String port) {
		press(publish, "Proxy Settings");
		Shell dialog = waitForShell("Proxy");
		choose(dialog, type);
		type(textAfter(dialog, "Host:"), HOST);
		type(textAfter(dialog, "Port:"), port);
		press(dialog, "OK");
		waitForClose(dialog);
	}

	/** A port on 127.0.0.1 that nothing listens on. */
	private static int closedPort() {
		// Port 0 lets the system pick a free port; the socket closes at the end of the try, so
		// nothing listens there afterwards.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName(HOST))) {
			return socket.getLocalPort();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for a form editor other than the given one to become active. */
	private static IEditorPart newFormAfter(final IEditorPart before) {
		// The editor given is excluded, so the editor that was already active doesn't count as the
		// new one.
		waitUntil("a new form editor", () -> {
			IEditorPart part = window().getActivePage().getActiveEditor();
			return part instanceof FormEditor && part != before;
		});
		return activeEditor();
	}
}
