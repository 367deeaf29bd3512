/*
 * Opens sockets for JSch through a JSch proxy. Each host/port overload falls through to
 * createSocket(String, int), which connects via the proxy and returns its socket. When the proxy
 * reports a JSchException, the message is parsed for an HTTP or SOCKS5 prefix so the proxy kind
 * and bare reason can go into a readable ProxyException. The proxy is the one piece of shared
 * state, and it must never be null.
 */
package com.norronia.core.net;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;

public class ProxySocketFactory extends DefaultSocketFactory {

	/**
	 * JSch message prefixes matched exactly; the status prefix is looked for only right after the
	 * error prefix.
	 */
	private static final String HTTP_PROXY_ERROR_PREFIX = "ProxyHTTP: "; //$NON-NLS-1$
	private static final String HTTP_PROXY_STATUS_PREFIX = "proxy error: "; //$NON-NLS-1$

	private static final String SOCKS5_PROXY_ERROR_PREFIX = "ProxySOCKS5: "; //$NON-NLS-1$
	private static final String SOCKS5_PROXY_STATUS_PREFIX = "server returns  "; //$NON-NLS-1$

	private Proxy proxy;

	public ProxySocketFactory(int timeout, Proxy proxy) {
		super(timeout);
		setProxy(proxy);
	}

	public ProxySocketFactory(Proxy proxy) {
		setProxy(proxy);
	}

	// ///////////////////////////////////////////////////////////////////////
	public Socket createSocket(InetAddress address, int port) throws IOException {
		// Resolves to a host name so the proxy, not this machine, makes the connection to the
		// target.
		Assert.isLegal(address != null, "The argument \"address\" cannot be null"); //$NON-NLS-1$
		return createSocket(address.getHostName(), port);
	}

	// the local address and port are ignored
	public Socket createSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
		return createSocket(address, port);
	}

	public Socket createSocket(String host, int port) throws UnknownHostException, IOException {
		try {
			// connect and getSocket both act on the one proxy object, so the lock keeps two
			// threads sharing it from getting each other's socket.
			synchronized (proxy) {
				proxy.connect(JSchSocketFactory.INSTANCE, host, port, 0);
				return proxy.getSocket();
			}
		} catch (JSchException e) {
			String proxyStatus = null;
			String statusMessage = e.getMessage();
			String proxyType = null;
			if (StringUtils.isNotEmpty(statusMessage)) {
				if (statusMessage.startsWith(HTTP_PROXY_ERROR_PREFIX)) {
					proxyType = "HTTP"; //$NON-NLS-1$

					// Strips both prefixes only when both are present; a message such as
					// "ProxyHTTP: proxy error: Forbidden" becomes "Forbidden", while one with only
					// the first prefix keeps it whole.
					if (statusMessage.startsWith(HTTP_PROXY_STATUS_PREFIX, HTTP_PROXY_ERROR_PREFIX.length())) {
						statusMessage = statusMessage.substring(HTTP_PROXY_ERROR_PREFIX.length() + HTTP_PROXY_STATUS_PREFIX.length());
					}
				} else if (statusMessage.startsWith(SOCKS5_PROXY_ERROR_PREFIX)) {
					proxyType = "SOCK5"; //$NON-NLS-1$

					if (statusMessage.startsWith(SOCKS5_PROXY_STATUS_PREFIX, SOCKS5_PROXY_ERROR_PREFIX.length())) {
						statusMessage = statusMessage.substring(SOCKS5_PROXY_ERROR_PREFIX.length() + SOCKS5_PROXY_STATUS_PREFIX.length());
					}
				}
			}
			// With no message, or an unknown prefix, the raw message (possibly null) is used as
			// the reason and no proxy kind is named.
			proxyStatus = statusMessage;

			StringBuffer exceptionMessage = new StringBuffer();
			if (StringUtils.isNotEmpty(proxyType))
				exceptionMessage.append(MessageFormat.format("Failed to connect to {0} port {1} through {2} proxy.", //$NON-NLS-1$
						new Object[] { host, new Integer(port), proxyType }));
			else
				exceptionMessage.append(MessageFormat.format("Failed to connect to {0} port {1} through proxy.", //$NON-NLS-1$
						new Object[] { host, new Integer(port) }));
			if (StringUtils.isNotEmpty(proxyStatus)) {
				exceptionMessage.append(' ');
				exceptionMessage.append(MessageFormat.format("Reason: {0}", new Object[] { proxyStatus })); //$NON-NLS-1$
				// Ensures a final period, so "Reason: Forbidden" ends as "Reason: Forbidden."
				// while a reason already ending in '.' is left alone.
				if (exceptionMessage.charAt(exceptionMessage.length() - 1) != '.') {
					exceptionMessage.append('.');
				}
			}
			throw new ProxyException(exceptionMessage.toString());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	// the local address and port are ignored
	public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws UnknownHostException, IOException {
		return createSocket(host, port);
	}

	// ///////////////////////////////////////////////////////////////////////
	// getter/setter methods

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		// Rejecting null here is what lets createSocket lock on the proxy without a null check.
		Assert.isLegal(proxy != null, "The argument \"proxy\" cannot be null"); //$NON-NLS-1$
		this.proxy = proxy;
	}

}
