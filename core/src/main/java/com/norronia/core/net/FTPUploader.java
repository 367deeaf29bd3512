/*
 * Copies a local file or directory tree to a path on the server through an IFTPClient that is
 * already connected. upload first walks the local tree depth-first into a flat list with parents
 * before children, so each remote directory is created before anything inside it is stored. Each
 * entry's remote path is the destination plus the entry's absolute path with the source path
 * removed. A failure that FTPUtils.findSocketException matches leads to a reconnect and a retry of
 * the same entry; any other failure ends the upload. Progress counts one unit per entry.
 */
package com.norronia.core.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

public class FTPUploader {

    private IPath destinationPath;

    private IFTPClient ftpClient;

    private File sourceFile;

    public FTPUploader(IFTPClient ftpClient, File sourceFile, IPath destinationPath) {
        Assert.isLegal(ftpClient != null, "The argument \"ftpClient\" cannot be null");
        Assert.isLegal(sourceFile != null, "The argument \"sourceFile\" cannot be null");
        Assert.isLegal(destinationPath != null, "The argument \"destinationPath\" cannot be null");
        this.ftpClient = ftpClient;
        this.sourceFile = sourceFile;
        this.destinationPath = destinationPath;
    }

    public IPath getDestinationPath() {
        return destinationPath;
    }

    public IFTPClient getFTPClient() {
        return ftpClient;
    }

    public File getSourceFile() {
        return sourceFile;
    }

    public void upload(IProgressMonitor monitor) throws FileNotFoundException, FTPException, InterruptedException {
        File file;
        Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
        Assert.isTrue(ftpClient.isConnected(), "The ftp client must be connected");
        // For a single file the list holds just that file, so the count is 1.
        List files = listFiles(sourceFile);
        int fileCount = files.size();
        try {
            monitor.beginTask(null, fileCount);
            String sourcePathname = sourceFile.getAbsolutePath();
            int i = 0;
            while (i < fileCount) {
                // Cancellation is checked before each entry, retries included, and is reported as
                // InterruptedException.
                if (monitor.isCanceled()) {
                    throw new InterruptedException();
                }
                try {
                    file = (File) files.get(i);
                    // With source /home/u/site and file /home/u/site/css/a.css, the removal leaves
                    // /css/a.css, which becomes dest/css/a.css. The source itself maps to the
                    // destination.
                    IPath filepath = destinationPath.append(StringUtils.remove(file.getAbsolutePath(), sourcePathname));
                    if (file.isDirectory()) {
                        // Existing directories are reused, so uploading into a tree that already
                        // exists does not fail.
                        if (!ftpClient.exists(filepath)) {
                            ftpClient.makeDirectory(filepath);
                        }
                        monitor.worked(1);
                    } else {
                        FileInputStream input = new FileInputStream(file);
                        try {
                            // The sub-monitor spends this entry's one unit on the transfer.
                            ftpClient.storeFile(filepath, input, new SubProgressMonitor(monitor, 1));
                        } finally {
                            try {
                                input.close();
                            } catch (IOException e) {
                                throw new FTPException(e);
                            }
                        }
                    }
                    // Advances only after success, so a caught exception leaves i on the same
                    // entry.
                    i++;
                } catch (FTPException e) {
                    // after a successful reconnect the same file is tried again
                    if (FTPUtils.findSocketException(e) != null) {
                        try {
                            ftpClient.reconnect();
                        } catch (FTPException ee) {
                            // If reconnecting fails, the original transfer error is thrown, not
                            // the reconnect error.
                            throw e;
                        }
                    } else {
                        throw e;
                    }
                }
            }
        } finally {
            monitor.done();
        }
    }

    private List listFiles(File file) {
        List result = new ArrayList();
        listFiles(file, result);
        return result;
    }

    private void listFiles(File file, List result) {
        // Adds the file before its children, which gives parent-first order. For a plain file or
        // an unreadable directory, File.listFiles gives null or an empty array, which ends the
        // recursion.
        result.add(file);
        File[] files = file.listFiles();
        if (ArrayUtils.isEmpty(files)) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            listFiles(files[i], result);
        }
    }

}
