package com.norronia.core.net;

import java.net.SocketException;

/**
 * <code>FTPUtils</code> is a utility class for the FTP and SFTP clients.
 * <p>
 * This class cannot be instantiated.
 */
public class FTPUtils {

	private FTPUtils() {
		super();
	}

	/**
	 * Finds the <code>SocketException</code> in the cause chain of an exception: its presence means that the
	 * connection with the server has been lost.
	 * 
	 * @param e
	 *            the exception to examine, may be <code>null</code>.
	 * @return the first <code>SocketException</code> of the chain, or <code>null</code> if there is none.
	 */
	public static SocketException findSocketException(Throwable e) {
		// Walks getCause() starting with e itself, so e is returned when it is already a
		// SocketException. A null input returns null.
		while (e != null) {
			if (e instanceof SocketException) {
				return (SocketException) e;
			}
			e = e.getCause();
		}
		return null;
	}

}
