package com.norronia.core.model;

/**
 * The way the form is uploaded to the server.
 */
public final class FtpAccessType extends org.apache.commons.lang.enums.Enum {

	/** FTP in active mode. */
	public static final FtpAccessType FTP = new FtpAccessType("FTP");

	/** FTP in passive mode, the default. */
	public static final FtpAccessType FTP_PASSIVE_MODE = new FtpAccessType("FTP_PASSIVE_MODE");

	/** SFTP (file transfer over SSH). */
	public static final FtpAccessType SFTP = new FtpAccessType("SFTP");

	private static final long serialVersionUID = 1L;

	/**
	 * Private so the three constants above are the only instances; the name given to the
	 * superclass identifies each one.
	 */
	private FtpAccessType(final String name) {
		super(name);
	}

}
