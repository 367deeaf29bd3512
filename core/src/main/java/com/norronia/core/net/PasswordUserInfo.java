package com.norronia.core.net;

import com.jcraft.jsch.UserInfo;

/**
 * <code>PasswordUserInfo</code> hands a password to a JSch session for password authentication, and accepts
 * the host key of the server.
 */
public class PasswordUserInfo implements UserInfo {

	private String password;

	/**
	 * Set by the first promptPassword call. Later calls return false, so JSch is given the
	 * password at most once per instance.
	 */
	private boolean prompted;

	public PasswordUserInfo(String password) {
		super();
		this.password = password;
	}

	/** {@inheritDoc} */
	public String getPassphrase() {
		// No key passphrase is offered, and promptPassphrase refuses, so only password
		// authentication can proceed.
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
		// the host key of an unknown host is accepted
		return true;
	}

	/** {@inheritDoc} */
	public void showMessage(String message) {
	}

}
