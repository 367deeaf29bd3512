/*
 * Adapts the Apache Commons Net FTP client to IFTPClient, turning its boolean failures and
 * IOExceptions into FTPException with the server reply text. Every command on the wrapped client
 * runs inside synchronized(this), because after login a background pinger sends NOOP on the same
 * connection about once a minute while holding that same lock. doConnect logs in, switches to
 * binary transfers and to passive or active mode, then starts the pinger. disconnect stops and
 * joins the pinger before logging out. An optional JSch proxy replaces the socket factory and is
 * closed on every disconnect.
 */
package com.norronia.core.net;

import com.jcraft.jsch.Proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class FTPClient extends AbstractFTPClient implements IFTPClient {

    /**
     * Keepalive thread. It sends a NOOP, then sleeps in half-second steps up to 120 times. It
     * checks the running flag and the connection between steps, so finish usually returns within
     * about half a second rather than a full minute.
     */
    private static class FTPPinger extends Thread {

        /**
         * Sleep steps per second, given the 500 ms sleep: 60 × 2 = 120 steps make the one-minute
         * pause.
         */
        private static final long DELAYS_PER_SECOND = 2;

        private boolean running;

        /**
         * The client whose lock and wrapped connection the pings share.
         */
        final FTPClient owner;

        private FTPPinger(FTPClient client) {
            owner = client;
        }

        /**
         * Clears the flag and waits for run to exit. An interrupt during the wait is ignored, so
         * the thread may still be alive when this returns.
         */
        public synchronized void finish() {
            running = false;
            try {
                join();
            } catch (InterruptedException e) {
            }
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            int i;
            // pings every minute
            while (running && owner.isConnected()) {
                // Holding the owner's lock keeps the NOOP from interleaving with a command sent by
                // another thread on the same control connection.
                synchronized (owner) {
                    try {
                        owner.ftpClient.sendNoOp();
                    } catch (IOException e) {
                        // A failed ping is printed and the loop goes on; the loop ends only when
                        // the connection drops or the flag is cleared.
                        e.printStackTrace();
                    }
                }
                i = 0;
                while (i < (60 * DELAYS_PER_SECOND) && running && owner.isConnected()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                    }
                    i++;
                }
            }
            // Also covers the case where the loop ended because the connection dropped, so
            // isRunning then reports false.
            running = false;
        }

        @Override
        public synchronized void start() {
            // Set before the thread starts, so the loop condition in run is already true at its
            // first check.
            running = true;
            super.start();
        }

    }

    /**
     * Timeout in milliseconds for data connections: 5 × 1000 = 5000.
     */
    private static final int DEFAULT_DATA_TIMEOUT = 5 * 1000;

    private static final int DEFAULT_SOCKET_FACTORY_TIMEOUT = 5 * 1000;

    /**
     * One factory instance shared by every FTPClient that does not use a proxy.
     */
    private static final DefaultSocketFactory DEFAULT_SOCKET_FACTORY = new DefaultSocketFactory(DEFAULT_SOCKET_FACTORY_TIMEOUT);

    private org.apache.commons.net.ftp.FTPClient ftpClient;

    private boolean passiveMode;

    private FTPPinger pinger;

    private Proxy proxy;

    public FTPClient() {
        this(false);
    }

    public FTPClient(boolean passiveMode) {
        super();
        // Lets the inherited three-argument connect use the standard FTP port 21.
        DEFAULT_PORT = 21;
        ftpClient = new org.apache.commons.net.ftp.FTPClient();
        this.passiveMode = passiveMode;
        // No separate reader thread is used for the control connection.
        ftpClient.setReaderThread(false);
        ftpClient.setSocketFactory(DEFAULT_SOCKET_FACTORY);
        ftpClient.setDataTimeout(DEFAULT_DATA_TIMEOUT);
    }

    public FTPClient(Proxy proxy) {
        // Proxy connections always use passive mode. The proxy factory replaces the default
        // factory set by the delegated constructor.
        this(true);
        Assert.isLegal(proxy != null, "The argument \"proxy\" cannot be null");
        this.proxy = proxy;
        ftpClient.setSocketFactory(new ProxySocketFactory(this.proxy));
    }

    public void disconnect() throws FTPException {
        // The pinger is stopped first, outside this client's lock. It may be waiting for that lock
        // to send a NOOP, so joining it while holding the lock would deadlock.
        if (pinger != null) {
            try {
                if (pinger.isRunning()) {
                    pinger.finish();
                }
            } finally {
                // Cleared even if finish throws, so the next connect creates a fresh thread; a
                // Thread cannot be started twice.
                pinger = null;
            }
        }
        try {
            synchronized (this) {
                if (isConnected()) {
                    try {
                        // A refused logout still disconnects through the finally block, then
                        // reports the server's reply.
                        if (!ftpClient.logout()) {
                            throw new FTPException(ftpClient.getReplyString());
                        }
                    } finally {
                        ftpClient.disconnect();
                    }
                }
            }
        } catch (IOException e) {
            throw new FTPException(e);
        } finally {
            // The proxy is closed even when logout or disconnect fails.
            if (proxy != null) {
                synchronized (proxy) {
                    proxy.close();
                }
            }
        }
    }

    public IPath getWorkingDirectory() throws FTPException {
        try {
            synchronized (this) {
                String workingDirectory = ftpClient.printWorkingDirectory();
                // A null or empty result means the working-directory query failed.
                if (StringUtils.isEmpty(workingDirectory)) {
                    throw new FTPException(ftpClient.getReplyString());
                }
                return new Path(workingDirectory);
            }
        } catch (IOException e) {
            throw new FTPException(e);
        }
    }

    public boolean isConnected() {
        return ftpClient.isConnected();
    }

    public boolean isPassiveMode() {
        return passiveMode;
    }

    public FTPFile[] listFiles(IPath path) throws FTPException {
        Assert.isLegal(path != null, "The argument \"path\" cannot be null");
        org.apache.commons.net.ftp.FTPFile[] files;
        try {
            synchronized (this) {
                files = ftpClient.listFiles(path.toString());
            }
        } catch (IOException e) {
            throw new FTPException(e);
        }
        // Null and empty listings both become the shared NO_FILES array.
        if (files == null) {
            return IFTPClient.NO_FILES;
        }
        int fileCount = files.length;
        if (fileCount == 0) {
            return IFTPClient.NO_FILES;
        }
        ArrayList result = new ArrayList(fileCount);
        for (int i = 0; i < fileCount; i++) {
            org.apache.commons.net.ftp.FTPFile file = files[i];
            if (file != null) {
                String filename = file.getName();
                // Skips . and .. so callers such as getFile never see self or parent entries.
                if (ArrayUtils.indexOf(RESERVED_FILENAMES, filename) >= 0) {
                    continue;
                }
                FTPFileType type;
                if (file.isDirectory()) {
                    type = FTPFileType.DIRECTORY;
                } else if (file.isFile()) {
                    type = FTPFileType.FILE;
                } else if (file.isSymbolicLink()) {
                    type = FTPFileType.LINK;
                } else {
                    type = FTPFileType.UNKNOWN;
                }
                // Each entry keeps the listed directory as its parent, so for /a and name b
                // getPath gives /a/b.
                result.add(new FTPFile(type, path, filename));
            }
        }
        return (FTPFile[]) result.toArray(new FTPFile[result.size()]);
    }

    public void makeDirectory(IPath path) throws FTPException {
        Assert.isLegal(path != null, "The argument \"path\" cannot be null");
        try {
            synchronized (this) {
                if (!ftpClient.makeDirectory(path.toString())) {
                    throw new FTPException(ftpClient.getReplyString());
                }
            }
        } catch (IOException e) {
            throw new FTPException(e);
        }
    }

    public void retrieveFile(IPath path, OutputStream output, IProgressMonitor monitor) throws FTPException {
        Assert.isLegal(path != null, "The argument \"path\" cannot be null");
        Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
        try {
            // The transfer size is not known, so the monitor only marks start and end; done runs
            // even on failure.
            monitor.beginTask(null, IProgressMonitor.UNKNOWN);
            synchronized (this) {
                if (!ftpClient.retrieveFile(path.toString(), output)) {
                    throw new FTPException(ftpClient.getReplyString());
                }
            }
        } catch (IOException e) {
            throw new FTPException(e);
        } finally {
            monitor.done();
        }
    }

    public void setWorkingDirectory(IPath path) throws FTPException {
        Assert.isLegal(path != null, "The argument \"path\" cannot be null");
        try {
            synchronized (this) {
                if (!ftpClient.changeWorkingDirectory(path.toString())) {
                    throw new FTPException(ftpClient.getReplyString());
                }
            }
        } catch (IOException e) {
            throw new FTPException(e);
        }
    }

    public void storeFile(IPath path, InputStream input, IProgressMonitor monitor) throws FTPException {
        Assert.isLegal(path != null, "The argument \"path\" cannot be null");
        Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
        try {
            monitor.beginTask(null, IProgressMonitor.UNKNOWN);
            synchronized (this) {
                if (!ftpClient.storeFile(path.toString(), input)) {
                    throw new FTPException(ftpClient.getReplyString());
                }
            }
        } catch (IOException e) {
            throw new FTPException(e);
        } finally {
            monitor.done();
        }
    }

    protected void doConnect(String hostname, int port, String username, String password) throws FTPException {
        // An existing session is dropped first, and any error from that is ignored, so connecting
        // to the same or another host can go ahead.
        if (isConnected()) {
            try {
                disconnect();
            } catch (FTPException e) {
            }
        }
        synchronized (this) {
            try {
                // If the socket cannot be opened, the IOException is wrapped and nothing else
                // needs undoing.
                ftpClient.connect(hostname, port);
            } catch (IOException e) {
                throw new FTPException(e);
            }
            try {
                if (!ftpClient.login(username, password)) {
                    throw new FTPException(ftpClient.getReplyString());
                }
                try {
                    // Binary mode keeps uploaded and downloaded bytes unchanged, where ASCII mode
                    // could rewrite line endings.
                    ftpClient.setFileType(org.apache.commons.net.ftp.FTPClient.BINARY_FILE_TYPE);
                    if (passiveMode) {
                        ftpClient.enterLocalPassiveMode();
                    } else {
                        ftpClient.enterLocalActiveMode();
                    }
                    // getPinger creates a fresh pinger after each disconnect, so the keepalive
                    // starts again on every successful login.
                    getPinger().start();
                } catch (IOException e) {
                    // A failure after login logs out first. The rethrown IOException then reaches
                    // the outer handler, which also closes the socket.
                    try {
                        ftpClient.logout();
                    } catch (IOException ee) {
                    }
                    throw e;
                }
            } catch (FTPException e) {
                // Refused logins and setup failures both end with the socket closed, so
                // isConnected is false after any failed connect.
                try {
                    ftpClient.disconnect();
                } catch (IOException ee) {
                }
                throw e;
            } catch (IOException e) {
                try {
                    ftpClient.disconnect();
                } catch (IOException ee) {
                }
                throw new FTPException(e);
            }
        }
    }

    private FTPPinger getPinger() {
        if (pinger == null) {
            pinger = new FTPPinger(this);
        }
        return pinger;
    }

}
