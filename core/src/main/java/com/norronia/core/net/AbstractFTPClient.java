/*
 * Implements the client operations that can be built from other interface calls and leaves the
 * protocol work to subclasses. connect checks its arguments, stores host, port and credentials in
 * fields, then hands off to doConnect. reconnect reuses those stored fields, so it needs an
 * earlier connect. getFile and exists are built on the subclass's listFiles: they list the parent
 * directory and match by name.
 */
package com.norronia.core.net;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractFTPClient implements IFTPClient {

    /**
     * Directory entries that listing code skips, so only real children are returned.
     */
    protected static final String[] RESERVED_FILENAMES = { ".", ".." };

    /**
     * Port used by the three-argument connect. Subclasses set it in their constructor; otherwise
     * it stays 0.
     */
    protected int DEFAULT_PORT;

    protected String hostname;

    protected String password;

    protected int port;

    protected String username;

    protected AbstractFTPClient() {
        super();
    }

    public final void connect(String hostname, int port, String username, String password) throws FTPException {
        Assert.isLegal(StringUtils.isNotBlank(hostname), "The argument \"hostname\" cannot be blank");
        Assert.isLegal(StringUtils.isNotBlank(username), "The argument \"username\" cannot be blank");
        this.hostname = hostname;
        this.port = port;
        this.username = username;
        this.password = password;
        doConnect(hostname, port, username, password);
    }

    public void connect(String hostname, String username, String password) throws FTPException {
        connect(hostname, DEFAULT_PORT, username, password);
    }

    public boolean exists(IPath path) throws FTPException {
        if (getFile(path) != null) {
            return true;
        }
        return false;
    }

    public FTPFile getFile(IPath path) throws FTPException {
        Assert.isLegal(path != null, "The argument \"path\" cannot be null");
        Assert.isLegal(path.isAbsolute(), "The argument \"path\" cannot be absolute");

        // The root has no parent to list, so the shared ROOT entry stands in for it without a
        // server round trip.
        if (path.isRoot()) {
            return FTPFile.ROOT;
        }

        // For /a/b.txt this lists /a and returns the entry named b.txt, or null when no entry
        // matches.
        FTPFile[] files = listFiles(path.removeLastSegments(1));
        String name = path.lastSegment();
        for (int i = 0; i < files.length; i++) {
            FTPFile file = files[i];
            if (name.equals(file.getName())) {
                return file;
            }
        }
        return null;
    }

    public FTPFile[] listFiles() throws FTPException {
        return listFiles(FTPFile.ROOT.getPath());
    }

    public void reconnect() throws FTPException {
        // Only a client that still reports a connection is reconnected. Going through connect
        // rewrites the stored fields with the same values.
        if (isConnected()) {
            connect(hostname, port, username, password);
        }
    }

    protected abstract void doConnect(String hostname, int port, String username, String password) throws FTPException;

}
