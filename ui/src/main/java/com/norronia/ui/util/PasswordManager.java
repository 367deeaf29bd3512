package com.norronia.ui.util;

import com.norronia.ui.ApplicationPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.PasswordAuthentication;
import java.util.Properties;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;

/**
 * Keeps the user names and passwords the user asked to remember, one pair a
 * host and port, in a file of the plug-in's state location, so that they are
 * known again at the next start.
 * <p>
 * The file is written at each change. The passwords are stored as typed: the
 * file is as private as the user's workspace.
 * </p>
 */
public class PasswordManager {

	/**
	 * The credentials file lies in the plug-in's state location; getDefault appends this name to
	 * it.
	 */
	private static final String PASSWORDS_FILENAME = "passwords.properties";

	private static final String USER_NAME_SUFFIX = ".userName";

	private static final String PASSWORD_SUFFIX = ".password";

	/** The manager of the running application, created on demand */
	private static PasswordManager instance;

	/** The path to the file of the credentials */
	private final IPath location;

	/** The credentials, read from the file on demand */
	private Properties credentials;

	/**
	 * The location is only a path. The file need not exist yet, since it is read on first access
	 * and written on the first change.
	 */
	PasswordManager(IPath location) {
		Assert.isLegal(location != null, "The argument \"location\" cannot be null");
		this.location = location;
	}

	/**
	 * Forgets the credentials of a host and port.
	 * 
	 * @param host the host name
	 * @param port the port
	 */
	public static void clearPasswordAuthentication(String host, int port) {
		// I/O failures are logged and not passed on, so the caller cannot tell whether the change
		// reached the file.
		try {
			getDefault().remove(host, port);
		} catch (IOException e) {
			ApplicationPlugin.getDefault().log(e);
		}
	}

	/**
	 * Returns the credentials remembered for a host and port.
	 * 
	 * @param host the host name
	 * @param port the port
	 * @return the credentials, or <code>null</code> if none are known
	 */
	public static PasswordAuthentication getPasswordAuthentication(String host, int port) {
		try {
			return getDefault().get(host, port);
		} catch (IOException e) {
			// A failed read looks the same to the caller as a host and port with no credentials.
			ApplicationPlugin.getDefault().log(e);
			return null;
		}
	}

	/**
	 * Remembers the credentials of a host and port, also for the next starts.
	 * 
	 * @param host the host name
	 * @param port the port
	 * @param authentication the user name and password
	 */
	public static void setPasswordAuthentication(String host, int port, PasswordAuthentication authentication) {
		try {
			getDefault().put(host, port, authentication);
		} catch (IOException e) {
			ApplicationPlugin.getDefault().log(e);
		}
	}

	/**
	 * All static methods share this one instance, which is created on the first call.
	 */
	private static synchronized PasswordManager getDefault() {
		if (instance == null) {
			instance = new PasswordManager(ApplicationPlugin.getDefault().getStateLocation().append(PASSWORDS_FILENAME));
		}
		return instance;
	}

	/**
	 * For host "alpha" and port 21 the key is "alpha:21", stored as "alpha:21.userName" and
	 * "alpha:21.password".
	 */
	private static String getKey(String host, int port) {
		return host + ':' + port;
	}

	synchronized PasswordAuthentication get(String host, int port) throws IOException {
		String key = getKey(host, port);
		String userName = getCredentials().getProperty(key + USER_NAME_SUFFIX);
		String password = getCredentials().getProperty(key + PASSWORD_SUFFIX);
		// A pair with only one of its two entries counts as unknown.
		if (userName == null || password == null) {
			return null;
		}
		return new PasswordAuthentication(userName, password.toCharArray());
	}

	synchronized void put(String host, int port, PasswordAuthentication authentication) throws IOException {
		Assert.isLegal(authentication != null, "The argument \"authentication\" cannot be null");

		String key = getKey(host, port);
		getCredentials().setProperty(key + USER_NAME_SUFFIX, authentication.getUserName());
		getCredentials().setProperty(key + PASSWORD_SUFFIX, new String(authentication.getPassword()));
		store();
	}

	synchronized void remove(String host, int port) throws IOException {
		String key = getKey(host, port);
		// Both entries are removed even if only one exists, so a half pair is cleared too.
		boolean userNameRemoved = getCredentials().remove(key + USER_NAME_SUFFIX) != null;
		boolean passwordRemoved = getCredentials().remove(key + PASSWORD_SUFFIX) != null;
		// The file is rewritten only when something was actually removed.
		if (userNameRemoved || passwordRemoved) {
			store();
		}
	}

	/**
	 * The file is read only once. After that the in-memory set is used, and changes made to the
	 * file on disk are not seen. A missing file gives an empty set.
	 */
	private Properties getCredentials() throws IOException {
		if (credentials == null) {
			Properties result = new Properties();
			File file = location.toFile();
			if (file.exists()) {
				InputStream in = new FileInputStream(file);
				try {
					result.load(in);
				} finally {
					in.close();
				}
			}
			credentials = result;
		}
		return credentials;
	}

	private void store() throws IOException {
		// This replaces the whole file with the in-memory set. It is only called after
		// getCredentials, so credentials is never null here.
		OutputStream out = new FileOutputStream(location.toFile());
		try {
			credentials.store(out, null);
		} finally {
			out.close();
		}
	}
}
