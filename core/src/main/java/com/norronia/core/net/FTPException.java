package com.norronia.core.net;

/**
 * <code>FTPException</code> is thrown when a command of an FTP or SFTP client fails: it carries either the
 * server reply or the exception that caused the failure.
 */
public class FTPException extends Exception {

	/**
	 * An explicit version keeps serialized forms compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1;

	public FTPException(String message) {
		super(message);
	}

	public FTPException(Throwable cause) {
		super(cause);
	}

}
