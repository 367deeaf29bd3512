package com.norronia.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.PasswordAuthentication;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PasswordManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private IPath location;

	@Before
	public void setUp() {
		// The file lies in the test's temporary folder, so each test starts with no stored
		// credentials.
		location = new Path(folder.getRoot().getAbsolutePath()).append("passwords.properties");
	}

	/** Credentials the user asked to keep are known again by the manager of the next start. */
	@Test
	public void keepsCredentialsAcrossANewInstance() throws Exception {
		// The password holds ':' and '=', which the properties format treats as separators.
		// Reading it back whole shows they are escaped.
		new PasswordManager(location).put("proxy.example.com", 3128, new PasswordAuthentication("bob", "s3cr:et=".toCharArray()));

		PasswordAuthentication authentication = new PasswordManager(location).get("proxy.example.com", 3128);
		assertEquals("bob", authentication.getUserName());
		assertArrayEquals("s3cr:et=".toCharArray(), authentication.getPassword());
		// Entries are keyed by host and port together. The same host on another port, or another
		// host on the same port, finds nothing.
		assertNull(new PasswordManager(location).get("proxy.example.com", 8080));
		assertNull(new PasswordManager(location).get("www.example.com", 3128));
	}

	@Test
	public void clearedCredentialsStayForgotten() throws Exception {
		PasswordManager manager = new PasswordManager(location);
		manager.put("proxy.example.com", 3128, new PasswordAuthentication("bob", "secret".toCharArray()));
		manager.put("www.example.com", 80, new PasswordAuthentication("ann", "other".toCharArray()));
		manager.remove("proxy.example.com", 3128);

		assertNull(manager.get("proxy.example.com", 3128));
		// The removal reaches the file, not only memory, and the other entry survives it.
		assertNull(new PasswordManager(location).get("proxy.example.com", 3128));
		assertEquals("ann", new PasswordManager(location).get("www.example.com", 80).getUserName());
	}
}
