/*
 * Defines the two proxy kinds, HTTP and SOCKS5, as the only constants of a commons-lang
 * enumeration.
 */
package com.norronia.core.net;

public class ProxyType extends org.apache.commons.lang.enums.Enum {

	private static final long serialVersionUID = 1L;

	//////////////////////////////////////////////////////////////////////
	public static final ProxyType HTTP = new ProxyType("HTTP");
	public static final ProxyType SOCKS5 = new ProxyType("SOCKS5");

	private ProxyType(String name) {
		super(name);
	}

}
