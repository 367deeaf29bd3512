package com.norronia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** Starts the assembled program as a user does and runs the UI tests inside it. */
public class ProgramTest {

	@Test
	public void startsShowsMainWindowOpensNewFormAndExitsCleanly() throws Exception {
		ProgramRunner program = new ProgramRunner("start");
		program.runPassing(StartUITest.class);
		// Exit code 0 means a normal shutdown rather than a kill; on failure the program output is
		// the message.
		assertEquals(program.output(), 0, program.exitCode());
		// These files exist only if the UI plug-in saved its state.
		File state = new File(program.data(), ".metadata/.plugins/com.norronia.ui");
		assertTrue("recent files kept", new File(state, "recentFiles.xml").exists());
		assertTrue("browsers kept", new File(state, "browsers.xml").exists());
	}
}
