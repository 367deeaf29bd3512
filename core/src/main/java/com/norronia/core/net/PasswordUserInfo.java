package com.norronia.core.net;

import com.jcraft.jsch.UserInfo;

/**
 * <code>PasswordUserInfo</code> hands a password to a JSch session for password authentication, accepts
 * the host key of a server met for the first time, and refuses one that has changed since.
 */
public class PasswordUserInfo implements UserInfo {

	private String password;

	private boolean prompted;

	public PasswordUserInfo(String password) {
		super();
		this.password = password;
	}

	/** {@inheritDoc} */
	public String getPassphrase() {
		return null;
	}

	/** {@inheritDoc} */
	public String getPassword() {
		return password;
	}

	/** {@inheritDoc} */
	public boolean promptPassphrase(String message) {
		return false;
	}

	/** {@inheritDoc} */
	public boolean promptPassword(String message) {
		// the password is handed once: a wrong one is not tried again
		boolean first = !prompted;
		prompted = true;
		return first;
	}

	/** {@inheritDoc} */
	public boolean promptYesNo(String message) {
		// an unknown host is added to the known hosts (made if missing); a changed host key is refused
		return !message.startsWith("WARNING: REMOTE HOST IDENTIFICATION HAS CHANGED!");
	}

	/** {@inheritDoc} */
	public void showMessage(String message) {
	}

}
