/*
 * Creates the plain sockets used by the FTP library and applies one timeout both as the read
 * timeout and as the connect timeout. Server sockets are created without any timeout.
 */
package com.norronia.core.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.commons.net.SocketFactory;
import org.eclipse.core.runtime.Assert;

public class DefaultSocketFactory implements SocketFactory {

    /**
     * In milliseconds. It is 0 by default, which means reads and connects wait indefinitely.
     */
    private int timeout;

    public DefaultSocketFactory() {
        super();
    }

    public DefaultSocketFactory(int timeout) {
        super();
        setTimeout(timeout);
    }

    public ServerSocket createServerSocket(int port) throws IOException {
        return new ServerSocket(port);
    }

    public ServerSocket createServerSocket(int port, int backlog) throws IOException {
        return new ServerSocket(port, backlog);
    }

    public ServerSocket createServerSocket(int port, int backlog, InetAddress bindAddr) throws IOException {
        return new ServerSocket(port, backlog, bindAddr);
    }

    public Socket createSocket(InetAddress address, int port) throws IOException {
        // A null local address makes the next overload bind to any local address and port.
        return createSocket(address, port, null, 0);
    }

    public Socket createSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
        Socket socket = new Socket();
        socket.setSoTimeout(timeout);
        // Binding first and connecting separately lets the connect call take a timeout. With no
        // local address, the socket binds to the wildcard address on an ephemeral port (port 0).
        socket.bind(localAddr != null ? new InetSocketAddress(localAddr, localPort) : new InetSocketAddress(0));
        // A null address leaves the socket bound but unconnected.
        if (address != null) {
            socket.connect(address != null ? new InetSocketAddress(address, port) : null, timeout);
        }
        return socket;
    }

    public Socket createSocket(String host, int port) throws UnknownHostException, IOException {
        // Name resolution happens here, outside the socket timeout, and an unresolvable host
        // throws UnknownHostException.
        return createSocket(InetAddress.getByName(host), port);
    }

    public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws UnknownHostException, IOException {
        return createSocket(InetAddress.getByName(host), port, localAddr, localPort);
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Connection timeout.
     * 
     * @param timeout
     *            in milliseconds. zero means wait indefinitely.
     */
    public void setTimeout(int timeout) {
        // Negative values are rejected; 0 is allowed.
        Assert.isLegal(timeout >= 0, "The argument \"timeout\" cannot be negative");
        this.timeout = timeout;
    }

}
