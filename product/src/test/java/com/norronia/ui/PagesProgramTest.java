package com.norronia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.net.ServerSocketFactory;

import org.apache.commons.io.IOUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.bbottema.javasocksproxyserver.SocksServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.norronia.core.model.Form;
import com.norronia.ui.editors.FormEditorUITest;
import com.norronia.ui.editors.PublishEditorUITest;
import com.norronia.ui.editors.SavedFormUITest;

/**
 * The five steps of the form editor in the assembled program: a new form
 * stepped through and published to an FTP server on 127.0.0.1, browsed
 * there over SFTP too (the program connects to the standard ports, so the
 * servers listen on 21 and 22), directly and through a SOCKS5 proxy; and a saved form opened from the program's
 * argument, its hand-edited page saved back into the .sea file.
 */
public class PagesProgramTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newFormStepsThroughItsPagesAndIsPublished() throws Exception {
		File root = folder.newFolder("server");
		FtpServerFactory ftpFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		ftpFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("publisher");
		user.setPassword("secret");
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		ftpFactory.getUserManager().save(user);
		FtpServer ftpServer = ftpFactory.createServer();
		ftpServer.start();

		final ServerSocket socksSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		SocksServer socksProxy = new SocksServer(socksSocket.getLocalPort()).setFactory(new ServerSocketFactory() {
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

		SshServer sshServer = SshServer.setUpDefaultServer();
		sshServer.setHost("127.0.0.1");
		sshServer.setPort(22);
		sshServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshServer.setPasswordAuthenticator((name, password, session) -> "publisher".equals(name) && "secret".equals(password));
		sshServer.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshServer.setFileSystemFactory(new VirtualFileSystemFactory(root.toPath()));
		sshServer.start();
		try {
			ProgramRunner program = new ProgramRunner("pages")
					.vmArg("-Dpages.ftpRoot=" + root.getAbsolutePath())
					.vmArg("-Dpages.socksPort=" + socksSocket.getLocalPort())
					// the SFTP host key, new on each run, is kept in known hosts of the run's own
					.vmArg("-Duser.home=" + folder.newFolder("home").getAbsolutePath());
			program.runPassing(FormEditorUITest.class, PublishEditorUITest.class);
		} finally {
			sshServer.stop(true);
			socksProxy.stop();
			ftpServer.stop();
		}
	}

	@Test
	public void savedFormKeepsItsHandEditedPage() throws Exception {
		File sea = new File(folder.getRoot(), "saved.sea");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(sea));
		out.putNextEntry(new ZipEntry(".form"));
		Form form = new Form();
		form.setTitle("Saved Form");
		Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		form.toXML(writer);
		writer.flush();
		out.closeEntry();
		out.close();

		ProgramRunner program = new ProgramRunner("pages-saved").vmArg("-Dpages.sea=" + sea.getAbsolutePath())
				.arg(sea.getAbsolutePath());
		program.runPassing(SavedFormUITest.class);

		try (ZipFile saved = new ZipFile(sea)) {
			Properties properties = new Properties();
			properties.load(saved.getInputStream(saved.getEntry(".properties")));
			assertEquals("true", properties.getProperty("templateModified"));
			String page = IOUtils.toString(saved.getInputStream(saved.getEntry("template/insert.html")), "UTF-8");
			assertTrue(page, page.contains("<title>Saved Form</title>") && page.contains("<p>Kept by hand</p>"));
			assertTrue(IOUtils.toString(saved.getInputStream(saved.getEntry(".form")), "UTF-8").contains("Saved Form"));
		}
	}
}
