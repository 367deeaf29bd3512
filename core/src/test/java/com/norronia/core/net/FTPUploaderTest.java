package com.norronia.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.jcraft.jsch.ProxyHTTP;
import com.jcraft.jsch.ProxySOCKS5;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ServerSocketFactory;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.bbottema.javasocksproxyserver.SocksServer;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ConnectHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Publishes a small site folder with <code>FTPUploader</code> to real servers started on 127.0.0.1: Apache
 * FtpServer (active and passive FTP) and Apache MINA SSHD (SFTP), both serving the same folder, directly and
 * through a Jetty HTTP CONNECT proxy and a SOCKS5 proxy; an SFTP host whose key has changed is refused.
 */
public class FTPUploaderTest {

	private static final String HOST = "127.0.0.1";
	private static final String USER = "publisher";
	private static final String PASSWORD = "secret";
	private static final String FORM = "<?php include 'config.php'; ?>";
	private static final String CSS = "form { width: 600px; }";

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static File site, serverRoot;
	private static FtpServer ftpServer;
	private static Listener ftpListener;
	private static SshServer sshServer;
	private static Server httpProxy;
	private static SocksServer socksProxy;
	private static int httpProxyPort, socksProxyPort;
	private static String userHome;
	private static final AtomicInteger sftpPasswordTries = new AtomicInteger();

	@BeforeClass
	public static void startServers() throws Exception {
		site = folder.newFolder("site");
		new File(site, "css").mkdir();
		Files.writeString(new File(site, "form.php").toPath(), FORM);
		Files.writeString(new File(site, "css/form.css").toPath(), CSS);
		serverRoot = folder.newFolder("server");

		FtpServerFactory ftpFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress(HOST);
		listenerFactory.setPort(0);
		ftpListener = listenerFactory.createListener();
		ftpFactory.addListener("default", ftpListener);
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(serverRoot.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		ftpFactory.getUserManager().save(user);
		ftpServer = ftpFactory.createServer();
		ftpServer.start();

		// the SFTP client keeps the host keys it meets in the user's known hosts
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", folder.newFolder("home").getPath());
		sshServer = startSshServer();

		httpProxy = new Server();
		ServerConnector connector = new ServerConnector(httpProxy);
		connector.setHost(HOST);
		connector.setPort(0);
		httpProxy.addConnector(connector);
		httpProxy.setHandler(new ConnectHandler());
		httpProxy.start();
		httpProxyPort = connector.getLocalPort();

		final ServerSocket socksSocket = new ServerSocket(0, 50, InetAddress.getByName(HOST));
		socksProxyPort = socksSocket.getLocalPort();
		socksProxy = new SocksServer(socksProxyPort).setFactory(new ServerSocketFactory() {
			public ServerSocket createServerSocket(int port) {
				return socksSocket;
			}

			public ServerSocket createServerSocket(int port, int backlog) {
				return socksSocket;
			}

			public ServerSocket createServerSocket(int port, int backlog, InetAddress address) {
				return socksSocket;
			}
		});
		socksProxy.start();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		socksProxy.stop();
		httpProxy.stop();
		sshServer.stop(true);
		ftpServer.stop();
		System.setProperty("user.home", userHome);
	}

	/** Starts an SFTP server on a free port, with a host key of its own. */
	private static SshServer startSshServer() throws IOException {
		SshServer server = SshServer.setUpDefaultServer();
		server.setHost(HOST);
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((name, password, session) -> sftpPasswordTries.incrementAndGet() > 0
				&& USER.equals(name) && PASSWORD.equals(password));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(serverRoot.toPath()));
		server.start();
		return server;
	}

	@Test
	public void uploadsOverActiveFtp() throws Exception {
		publish(new FTPClient(false), ftpListener.getPort(), "active");
	}

	@Test
	public void uploadsOverPassiveFtp() throws Exception {
		publish(new FTPClient(true), ftpListener.getPort(), "passive");
	}

	@Test
	public void uploadsOverSftp() throws Exception {
		publish(new SFTPClient(), sshServer.getPort(), "sftp");
		// the server's key is known now: another key on that host and port is refused
		SshServer other = startSshServer();
		try {
			java.nio.file.Path knownHosts = new File(System.getProperty("user.home"), ".ssh/known_hosts").toPath();
			String known = Files.readString(knownHosts);
			Files.writeString(knownHosts, known.replace("]:" + sshServer.getPort() + " ", "]:" + other.getPort() + " "),
					StandardOpenOption.APPEND);
			SFTPClient client = new SFTPClient();
			try {
				client.connect(HOST, other.getPort(), USER, PASSWORD);
				fail("A changed host key was accepted");
			} catch (FTPException e) {
				assertFalse(client.isConnected());
			}
		} finally {
			other.stop(true);
		}
	}

	@Test
	public void uploadsThroughHttpProxy() throws Exception {
		publish(new FTPClient(new ProxyHTTP(HOST, httpProxyPort)), ftpListener.getPort(), "http-proxy");
	}

	@Test
	public void uploadsThroughSocks5Proxy() throws Exception {
		publish(new FTPClient(new ProxySOCKS5(HOST, socksProxyPort)), ftpListener.getPort(), "socks5-proxy");
	}

	@Test
	public void wrongPasswordGivesFTPException() {
		IFTPClient[] clients = { new FTPClient(true), new SFTPClient() };
		int[] ports = { ftpListener.getPort(), sshServer.getPort() };
		for (int i = 0; i < clients.length; i++) {
			sftpPasswordTries.set(0);
			try {
				clients[i].connect(HOST, ports[i], USER, "wrong");
				fail("A wrong password was accepted by " + clients[i].getClass().getSimpleName());
			} catch (FTPException e) {
				// a refused login is no lost connection: nothing to reconnect
				assertNull(FTPUtils.findSocketException(e));
				assertFalse(clients[i].isConnected());
			}
		}
		// the SFTP password is sent once, not until the server gives up
		assertEquals(1, sftpPasswordTries.get());
	}

	@Test
	public void missingFolderHoldsNoFiles() throws Exception {
		IFTPClient[] clients = { new FTPClient(true), new SFTPClient() };
		int[] ports = { ftpListener.getPort(), sshServer.getPort() };
		for (int i = 0; i < clients.length; i++) {
			clients[i].connect(HOST, ports[i], USER, PASSWORD);
			try {
				// the Publish tab asks for the form in a publish directory not yet made
				assertFalse(clients[i].exists(new Path("/missing/form.php")));
			} finally {
				clients[i].disconnect();
			}
		}
	}

	@Test
	public void droppedConnectionIsRecognisedAndUploadReconnects() throws Exception {
		FTPClient client = new FTPClient(true);
		client.connect(HOST, ftpListener.getPort(), USER, PASSWORD);
		dropFtpSessions();
		try {
			client.listFiles(new Path("/"));
			fail("A dropped connection was not noticed");
		} catch (FTPException e) {
			assertNotNull(FTPUtils.findSocketException(e));
		}
		// the uploader reconnects and goes on
		upload(client, "reconnected");
		client.disconnect();
	}

	/** Resets every FTP control connection on the server side, as a dropped line does. */
	private static void dropFtpSessions() {
		for (FtpIoSession session : ftpListener.getActiveSessions()) {
			((SocketSessionConfig) session.getConfig()).setSoLinger(0);
			session.closeNow().awaitUninterruptibly();
		}
	}

	/** Connects, publishes the site and checks the folder listing the Publish tab shows. */
	private static void publish(IFTPClient client, int port, String directory) throws Exception {
		client.connect(HOST, port, USER, PASSWORD);
		try {
			upload(client, directory);
			assertEquals(new Path("/"), client.getWorkingDirectory());
			FTPFile[] files = client.listFiles(new Path("/" + directory));
			Arrays.sort(files, Comparator.comparing(FTPFile::getName));
			assertEquals(2, files.length);
			assertEquals(new FTPFile(FTPFileType.DIRECTORY, new Path("/" + directory), "css"), files[0]);
			assertEquals(new FTPFile(FTPFileType.FILE, new Path("/" + directory), "form.php"), files[1]);
			assertEquals(FTPFileType.FILE, client.getFile(new Path("/" + directory + "/css/form.css")).getType());
		} finally {
			client.disconnect();
		}
	}

	private static void upload(IFTPClient client, String directory) throws Exception {
		new FTPUploader(client, site, new Path("/" + directory)).upload(new NullProgressMonitor());
		assertEquals(FORM, read(directory + "/form.php"));
		assertEquals(CSS, read(directory + "/css/form.css"));
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(serverRoot, path).toPath()), StandardCharsets.UTF_8);
	}

}
