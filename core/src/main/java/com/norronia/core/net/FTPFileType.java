/*
 * Fixed set of four entry kinds as Commons Lang enum constants. The private constructor means only
 * these instances exist, so FTPFile compares them with ==.
 */
package com.norronia.core.net;

import org.apache.commons.lang.enums.Enum;

public class FTPFileType extends Enum {

	public static final FTPFileType DIRECTORY = new FTPFileType("DIRECTORY");

	public static final FTPFileType FILE = new FTPFileType("FILE");

	public static final FTPFileType LINK = new FTPFileType("LINK");

	public static final FTPFileType UNKNOWN = new FTPFileType("UNKNOWN");

	private static final long serialVersionUID = 1;

	private FTPFileType(String name) {
		super(name);
	}

}
