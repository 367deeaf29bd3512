/*
 * Contract shared by FTP client implementations and used by FTPUploader. It covers the connection
 * lifecycle, listing and lookup, directory creation, and streamed transfers reported through a
 * progress monitor. Paths are IPath values, and failures surface as FTPException.
 */
package com.norronia.core.net;

import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFTPClient {

    /**
     * Shared empty result, returned by listings that have no entries instead of null.
     */
    public static final FTPFile[] NO_FILES = new FTPFile[0];

    void connect(String hostname, int port, String username, String password) throws FTPException;

    void connect(String hostname, String username, String password) throws FTPException;

    void disconnect() throws FTPException;

    boolean exists(IPath path) throws FTPException;

    FTPFile getFile(IPath path) throws FTPException;

    IPath getWorkingDirectory() throws FTPException;

    boolean isConnected();

    FTPFile[] listFiles() throws FTPException;

    FTPFile[] listFiles(IPath path) throws FTPException;

    void makeDirectory(IPath path) throws FTPException;

    void reconnect() throws FTPException;

    void retrieveFile(IPath path, OutputStream output, IProgressMonitor monitor) throws FTPException;

    void setWorkingDirectory(IPath path) throws FTPException;

    void storeFile(IPath path, InputStream input, IProgressMonitor monitor) throws FTPException;

}
