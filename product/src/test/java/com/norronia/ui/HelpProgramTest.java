package com.norronia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norronia.core.model.Form;
import com.norronia.ui.actions.HelpMenuUITest;
import com.norronia.ui.actions.OnlineHelpUITest;
import com.norronia.ui.browser.PreviewInBrowserUITest;
import com.norronia.ui.intro.IntroPartUITest;
import com.norronia.ui.intro.IntroRecentFileUITest;
import com.norronia.ui.preferences.PreferencesUITest;
import com.norronia.ui.preferences.SettingsKeptUITest;
import com.norronia.ui.update.UpdateManagerUITest;
import com.norronia.ui.util.AuthenticatorUITest;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Help, Welcome page, online help, About, Preview in Browser, software
 * updates and HTTP authentication in the assembled program. A script
 * recording its argument stands for the web browsers; update sites built by
 * stubs/update-site are served on 127.0.0.1, "secured/" behind basic
 * authentication. A second start in the first one's workspace and
 * configuration, as after the update's restart, runs the installed help
 * plug-in and finds the settings, the browser list and the credentials again.
 */
public class HelpProgramTest {
	/**
	 * The assembled program itself; the update installs into it, so the finally block removes what
	 * was installed.
	 */
	private static final File DIST = new File("target/norronia").getAbsoluteFile();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Synchronized because the server's threads add to it while the test thread reads and clears
	 * it.
	 */
	private final List<String> credentials = Collections.synchronizedList(new ArrayList<String>());

	@Test
	public void helpWelcomeBrowsersUpdatesAndAuthenticationWorkAndAreKept() throws Exception {
		File log = new File(folder.getRoot(), "browser.log");
		File browser = new File(folder.getRoot(), "browser.sh");
		// The script appends its first argument, the URL it was asked to open, as one line of the
		// log.
		Files.write(browser.toPath(), ("#!/bin/sh\necho \"$1\" >> '" + log.getPath() + "'\n").getBytes(StandardCharsets.UTF_8));
		browser.setExecutable(true);
		// the workbench's external browser: the system one if any, and the recording script as the current one
		Properties customization = new Properties();
		// current="1" selects the second entry, the recording script, as the current browser.
		customization.setProperty("org.eclipse.ui.browser/browsers", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<web-browsers current=\"1\"><system/><external name=\"Recorder\" location=\"" + browser.getPath()
				+ "\" parameters=\"%URL%\"/></web-browsers>");
		File customizationFile = new File(folder.getRoot(), "customization.ini");
		try (OutputStream out = new FileOutputStream(customizationFile)) {
			customization.store(out, null);
		}

		File sites = folder.newFolder("sites");
		buildSite(new File(sites, "same"), "1.0.0");
		buildSite(new File(sites, "newer"), "1.0.1");
		// Port 0 takes any free port; the one chosen is read back for the site URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The request path maps straight under sites/, so /same/ and /newer/ serve the two built
		// sites.
		server.createContext("/", exchange -> serve(exchange, new File(sites, exchange.getRequestURI().getPath())));
		// HttpServer uses the longest matching context, so /secured/ requests come here, not to
		// "/", and get the newer site behind basic authentication.
		server.createContext("/secured/", exchange -> serve(exchange,
				new File(sites, exchange.getRequestURI().getPath().replaceFirst("^/secured/", "/newer/"))))
				.setAuthenticator(new BasicAuthenticator("updates") {
					public boolean checkCredentials(String user, String password) {
						// Every attempt is recorded, rejected ones too, so the test can see which
						// credentials were sent.
						credentials.add(user + ":" + password);
						return "updater".equals(user) && "s3cret".equals(password);
					}
				});
		server.start();

		File sea = new File(folder.getRoot(), "recent.sea");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(sea))) {
			// The form is zipped under the entry ".form" as XML.
			out.putNextEntry(new ZipEntry(".form"));
			Form form = new Form();
			form.setTitle("Recent Form");
			Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
			form.toXML(writer);
			// Flushed, not closed: closing the writer would close the zip stream before
			// closeEntry().
			writer.flush();
			out.closeEntry();
		}
		// a platform.xml left there by a start of the program by hand would be the runs' shared, read-only one
		deleteTree(new File(DIST, "configuration/org.eclipse.update").toPath());
		try {
			String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			ProgramRunner first = new ProgramRunner("help")
					.vmArg("-Declipse.pluginCustomization=" + customizationFile.getPath())
					.vmArg("-Dhelp.browser=" + browser.getPath()).vmArg("-Dhelp.browserLog=" + log.getPath())
					.vmArg("-Dhelp.updateSite=" + site);
			// About's Installation Details before any form has opened the workspace
			first.runPassing(OnlineHelpUITest.class, HelpMenuUITest.class, IntroPartUITest.class,
					PreviewInBrowserUITest.class, UpdateManagerUITest.class, AuthenticatorUITest.class,
					PreferencesUITest.class);
			assertEquals(0, first.exitCode());
			assertTrue(credentials.toString(), credentials.contains("updater:s3cret"));

			// Cleared so the check after the second start sees only what that start sent.
			credentials.clear();
			ProgramRunner second = new ProgramRunner("help-restart")
					.vmArg("-Dhelp.updateSite=" + site).vmArg("-Dhelp.sea=" + sea.getAbsolutePath())
					.arg(sea.getAbsolutePath());
			// The second start gets the first one's workspace and configuration, with the
			// installed update and the kept settings.
			copyTree(first.data().toPath(), second.data().toPath());
			copyTree(new File(first.data().getParentFile(), "configuration").toPath(),
					new File(second.data().getParentFile(), "configuration").toPath());
			second.runPassing(SettingsKeptUITest.class, IntroRecentFileUITest.class);
			// Compared as a set: repeated attempts with the same pair pass, any other pair fails.
			assertEquals("the remembered credentials, without asking", Collections.singleton("updater:s3cret"),
					new HashSet<String>(credentials));
		} finally {
			// Stops at once without waiting for open exchanges.
			server.stop(0);
			// what the update installed into the program
			deleteTree(new File(DIST, "features/com.norronia_1.0.1").toPath());
			Files.deleteIfExists(new File(DIST, "plugins/com.norronia.help_1.0.1.jar").toPath());
		}
	}

	private static void buildSite(File site, String version) throws Exception {
		// The script path is relative to the working directory; the child gets the running JVM as
		// JAVA_HOME.
		ProcessBuilder builder = new ProcessBuilder("bash", "../stubs/update-site/build.sh", site.getPath(), version)
				.inheritIO();
		builder.environment().put("JAVA_HOME", System.getProperty("java.home"));
		assertEquals(0, builder.start().waitFor());
	}

	private static void serve(HttpExchange exchange, File file) throws IOException {
		if (file.isFile()) {
			// The length is known, so the body is sent with a fixed length; -1 for the 404 means
			// no body.
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
		exchange.close();
	}

	private static void copyTree(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path));
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	private static void deleteTree(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> paths = Files.walk(path)) {
				// Reverse order puts each path after its children, so every directory is empty
				// when it is deleted.
				for (Path each : (Iterable<Path>) paths.sorted(Collections.reverseOrder())::iterator) {
					Files.delete(each);
				}
			}
		}
	}
}
