package com.norronia.ui.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.safehaus.uuid.NativeInterfaces;

/**
 * Tests the activation against the licence server stand-in (stubs/license-server), which refuses every activation.
 * <p>
 * The stand-in runs as a separate process; the licence server's host name is pointed at it by the JVM's HTTP proxy
 * setting. The MAC address comes from JUG's native library stand-in (stubs/jug-native), found on
 * <code>java.library.path</code> as the program finds it.
 */
public class LicenseManagerTest {

	/** The stand-in's source, relative to the module folder */
	private static final String SERVER_SOURCE = "../stubs/license-server/LicenseServer.java";

	private static Process server;
	private static BufferedReader serverOutput;
	private static int serverPort;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private LicenseManager manager;
	private String proxyHost, proxyPort;

	@BeforeClass
	public static void startServer() throws IOException {
		// Makes JUG load its native library from java.library.path, which supplies the MAC address
		// used below.
		NativeInterfaces.setUseStdLibDir(true);
		// Runs the server's single source file with this JVM's java launcher. Its error output
		// goes to the test's.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), SERVER_SOURCE,
			"0").redirectError(Redirect.INHERIT).start();
		serverOutput = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
		// The first output line announces the server. Its text after the last colon is the port.
		// Null means the process ended before writing it.
		String line = serverOutput.readLine();
		assertNotNull("The licence server stand-in did not start", line);
		serverPort = Integer.parseInt(StringUtils.substringAfterLast(line, ":"));
	}

	@AfterClass
	public static void stopServer() {
		// The server is started once for the class and stopped here.
		server.destroy();
	}

	@Before
	public void setUp() {
		// Each test gets a new empty folder, so the file count checked after activation comes only
		// from that test.
		manager = new LicenseManager(new Path(folder.getRoot().getAbsolutePath()).append("license"));
		// The proxy properties are global to the JVM. They are saved here and restored after each
		// test.
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
	}

	@After
	public void tearDown() {
		restoreProperty("http.proxyHost", proxyHost);
		restoreProperty("http.proxyPort", proxyPort);
	}

	private static void restoreProperty(String key, String value) {
		if (value == null) {
			// System.setProperty rejects a null value, so a property that was unset is cleared
			// instead.
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	private static void useProxy(int port) {
		// Every plain HTTP request of the JVM, whatever its host, is sent to this local port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private void assertActivateFails(String message) throws CoreException {
		try {
			manager.activate("NOR-1234-5678", new NullProgressMonitor());
			fail("The activation must fail");
		} catch (CoreException e) {
			assertEquals(message, e.getStatus().getMessage());
		}
		// A failed activation must write no licence file and leave the manager unactivated.
		assertEquals("No licence file may be written", 0, folder.getRoot().list().length);
		assertFalse(manager.isActivated());
	}

	@Test(timeout = 60000)
	public void testActivateIsRefused() throws Exception {
		useProxy(serverPort);
		assertActivateFails("The activation was refused: this licence server accepts no serial number.");
		// The server writes each request line it receives. Through a proxy it holds the absolute
		// URL, with the serial and the URL-encoded MAC address as parameters.
		assertEquals("GET http://www.license-server.example/ls/ls2.php?q=l&serKey=NOR-1234-5678&macAddr="
			+ URLEncoder.encode(NativeInterfaces.getPrimaryInterface().toString(), "UTF-8"), serverOutput.readLine());
	}

	@Test(timeout = 60000)
	public void testActivateWithoutServer() throws Exception {
		// Binds a free local port and closes it again, so nothing listens there and the connection
		// fails.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		int port = socket.getLocalPort();
		socket.close();
		useProxy(port);
		assertActivateFails("Unable to connect to the license server");
	}

}
