package com.norronia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The trial once it has expired, and registration against the licence server stand-in. */
public class TrialProgramTest {

	@Test
	public void expiredTrialQuitEndsTheProgram() throws Exception {
		ProgramRunner program = new ProgramRunner("trial-expired");
		File prefs = new File(program.data(), ".metadata/.plugins/org.eclipse.core.runtime/.settings/com.norronia.ui.prefs");
		// Written after the runner is made, because its constructor deletes the run folder.
		prefs.getParentFile().mkdirs();
		// The first launch is set 31 days back, so the trial starts out expired.
		long firstLaunch = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31);
		Files.write(prefs.toPath(), ("eclipse.preferences.version=1\n"
				+ "com.norronia.ui.preferencesfirstLaunch.timestamp=" + firstLaunch + "\n").getBytes("UTF-8"));
		program.runPassing(TrialExpiredUITest.class);
		assertEquals(program.output(), 0, program.exitCode());
	}

	@Test
	public void registerReachesTheLicenceServerWhichRefuses() throws Exception {
		File log = new File("target/license-server.txt").getAbsoluteFile();
		// Port 0 makes the server pick a free port, which it prints on its first line in the log.
		Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"../stubs/license-server/LicenseServer.java", "0").redirectErrorStream(true).redirectOutput(log).start();
		ProgramRunner program;
		try {
			String listening = "";
			// Waits up to 30 seconds (300 × 100 ms) for that first full line.
			for (int i = 0; i < 300 && !listening.contains("\n"); i++) {
				Thread.sleep(100);
				listening = new String(Files.readAllBytes(log.toPath()), "UTF-8");
			}
			// The text after the last colon, e.g. "...:41234" gives 41234.
			String port = listening.substring(listening.lastIndexOf(':') + 1).trim();
			// The server acts as the HTTP proxy, so the program's requests reach it whatever host
			// they name.
			program = new ProgramRunner("register").vmArg("-Dhttp.proxyHost=127.0.0.1").vmArg("-Dhttp.proxyPort=" + port);
			program.runPassing(TrialUITest.class);
		} finally {
			server.destroy();
		}
		String requests = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// Exactly two requests carry this key; a limit of -1 keeps trailing empty pieces, so n
		// matches give n + 1 pieces.
		assertEquals(requests, 2, requests.split("serKey=SEAG-1234-ABCD-EFGH-JKLM&macAddr=", -1).length - 1);
		assertFalse("no licence file", new File(program.data(), ".metadata/.plugins/com.norronia.ui/license").exists());
		assertEquals(program.output(), 0, program.exitCode());
	}
}
