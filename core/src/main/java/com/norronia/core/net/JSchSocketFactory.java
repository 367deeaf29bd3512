/*
 * Gives the JSch library plain, unproxied sockets and their streams through one shared instance;
 * the private constructor keeps INSTANCE the only one.
 */
package com.norronia.core.net;

import com.jcraft.jsch.SocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import org.eclipse.core.runtime.Assert;

public class JSchSocketFactory implements SocketFactory {

    public static final JSchSocketFactory INSTANCE = new JSchSocketFactory();

    private JSchSocketFactory() {
        super();
    }

    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        // The socket connects as it is constructed, with no connect or read timeout, unlike
        // DefaultSocketFactory.
        return new Socket(host, port);
    }

    public InputStream getInputStream(Socket socket) throws IOException {
        Assert.isLegal(socket != null, "The argument \"socket\" cannot be null");
        return socket.getInputStream();
    }

    public OutputStream getOutputStream(Socket socket) throws IOException {
        Assert.isLegal(socket != null, "The argument \"socket\" cannot be null");
        return socket.getOutputStream();
    }
}
