/*
 * Connects to a server over SFTP with JSch and offers listing, directory, upload and download
 * operations on that link. doConnect opens an SSH session and then an SFTP channel on it, so every
 * other operation except disconnect and isConnected expects doConnect to have succeeded first.
 * Each SftpException is rethrown as an FTPException. disconnect closes the channel before the
 * session and drops both references. ProgressMonitorWrapper passes JSch transfer progress on to an
 * Eclipse progress monitor.
 */
package com.norronia.core.net;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;

public class SFTPClient extends AbstractFTPClient implements IFTPClient {

	/**
	 * Adapts JSch transfer callbacks to an Eclipse monitor: init starts a task sized by the
	 * transfer length, count adds the bytes just moved, and end finishes the task.
	 */
	private static class ProgressMonitorWrapper implements SftpProgressMonitor {

		private IProgressMonitor monitor;

		public ProgressMonitorWrapper(IProgressMonitor monitor) {
			Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null"); //$NON-NLS-1$
			this.monitor = monitor;
		}

		public boolean count(long count) {
			this.monitor.worked((int) count);
			// Returning true tells JSch to carry on with the transfer.
			return true;
		}

		public void end() {
			this.monitor.done();
		}

		public void init(int op, String src, String dest, long max) {
			this.monitor.beginTask(null, (int) max);
		}

	}

	// ///////////////////////////////////////////////////////////////////////
	private static final int DEFAULT_TIMEOUT = 5 * 1000;

	/**
	 * Both stay null until doConnect succeeds and are set back to null by disconnect, which
	 * isConnected relies on.
	 */
	private Session session;
	private ChannelSftp channel;
	/**
	 * Left null by the no-arg constructor and passed unchanged to the session in doConnect.
	 */
	private Proxy proxy;

	// ///////////////////////////////////////////////////////////////////////
	// SFTP uses the SSH port by default
	{
		// This instance initializer runs before either constructor body, so both constructors
		// start with port 22 as the default.
		DEFAULT_PORT = 22;
	}

	public SFTPClient() {
	}

	public SFTPClient(Proxy proxy) {
		this.proxy = proxy;
	}

	// ///////////////////////////////////////////////////////////////////////
	// implement the IFTPClient interface

	public void disconnect() throws FTPException {
		// The channel is closed before the session it runs on, and a second call finds both fields
		// null and does nothing.
		if (this.channel != null) {
			if (this.channel.isConnected())
				this.channel.disconnect();
			this.channel = null;
		}
		if (this.session != null) {
			if (this.session.isConnected())
				this.session.disconnect();
			this.session = null;
		}
	}

	public IPath getWorkingDirectory() throws FTPException {
		try {
			return new Path(this.channel.pwd());
		} catch (SftpException ex) {
			throw new FTPException(ex);
		}
	}

	public boolean isConnected() {
		// Counts as connected only while both the channel and its session are live, so a session
		// whose channel dropped reports false.
		return this.channel != null && this.channel.isConnected() && this.session != null && this.session.isConnected();
	}

	public FTPFile[] listFiles(IPath path) throws FTPException {
		Assert.isLegal(path != null, "The argument \"path\" cannot be null"); //$NON-NLS-1$

		Vector entries;
		try {
			entries = this.channel.ls(path.toString());
		} catch (SftpException e) {
			// a folder that is not there holds no files, as over FTP
			if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE)
				return NO_FILES;
			throw new FTPException(e);
		}
		// Reserved names are dropped in the loop below, so the array returned can be shorter than
		// this count.
		int fileCount = entries.size();
		if (fileCount == 0)
			return NO_FILES;

		List fileList = new ArrayList(fileCount);
		for (int i = 0; i < fileCount; i++) {
			ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) entries.get(i);
			String filename = entry.getFilename();
			if (ArrayUtils.indexOf(RESERVED_FILENAMES, filename) >= 0)
				continue;

			SftpATTRS atts = entry.getAttrs();
			FTPFileType type;
			// Directory is tested first, so an entry whose attributes report a directory is never
			// typed LINK; for example an entry "docs" with the directory flag becomes DIRECTORY.
			if (atts.isDir())
				type = FTPFileType.DIRECTORY;
			else if (atts.isLink())
				type = FTPFileType.LINK;
			else
				type = FTPFileType.FILE;

			// Each file is recorded with the listed folder as its parent path, not the full path
			// of the entry.
			FTPFile file = new FTPFile(type, path, filename);
			fileList.add(file);
		}
		return (FTPFile[]) fileList.toArray(new FTPFile[fileList.size()]);
	}

	public void makeDirectory(IPath path) throws FTPException {
		Assert.isLegal(path != null, "The argument \"path\" cannot be null"); //$NON-NLS-1$
		try {
			this.channel.mkdir(path.toString());
		} catch (SftpException ex) {
			throw new FTPException(ex);
		}
	}

	public void retrieveFile(IPath path, OutputStream output, IProgressMonitor monitor) throws FTPException {
		Assert.isLegal(path != null, "The argument \"path\" cannot be null"); //$NON-NLS-1$
		try {
			this.channel.get(path.toString(), output, new ProgressMonitorWrapper(monitor));
		} catch (SftpException ex) {
			throw new FTPException(ex);
		}
	}

	public void setWorkingDirectory(IPath path) throws FTPException {
		Assert.isLegal(path != null, "The argument \"path\" cannot be null"); //$NON-NLS-1$
		try {
			this.channel.cd(path.toString());
		} catch (SftpException ex) {
			throw new FTPException(ex);
		}
	}

	public void storeFile(IPath path, InputStream input, IProgressMonitor monitor) throws FTPException {
		Assert.isLegal(path != null, "The argument \"path\" cannot be null"); //$NON-NLS-1$
		try {
			monitor.beginTask(null, IProgressMonitor.UNKNOWN);
			// OVERWRITE replaces any existing remote file at the path instead of appending to it
			// or resuming it.
			this.channel.put(input, path.toString(), new ProgressMonitorWrapper(monitor), ChannelSftp.OVERWRITE);
		} catch (SftpException ex) {
			throw new FTPException(ex);
		} finally {
			// done runs even when the upload throws, so the monitor's task always ends.
			monitor.done();
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// implement the AbstractFTPClient methods

	protected void doConnect(String hostname, int port, String username, String password) throws FTPException {
		try {
			JSch jsch = new JSch();
			// the host key is checked against the user's known hosts, where a host met for the first time is added
			jsch.setKnownHosts("~/.ssh/known_hosts"); //$NON-NLS-1$
			this.session = jsch.getSession(username, hostname, port);
			this.session.setUserInfo(new PasswordUserInfo(password));
			this.session.setProxy(this.proxy);
			// The timeout is in milliseconds, so 5 * 1000 gives five seconds.
			this.session.setTimeout(DEFAULT_TIMEOUT);

			this.session.connect();
			// The session is already open here, so a failed channel is handled separately in the
			// inner catch.
			try {
				this.channel = (ChannelSftp) this.session.openChannel("sftp"); //$NON-NLS-1$
				this.channel.connect();
			} catch (JSchException e) {
				// Tearing down the open session keeps a failed channel from leaving a half-open
				// connection, and nulling it keeps isConnected and disconnect consistent.
				this.session.disconnect();
				this.session = null;
				throw new FTPException(e);
			}
		} catch (JSchException e) {
			throw new FTPException(e);
		}
	}

}
