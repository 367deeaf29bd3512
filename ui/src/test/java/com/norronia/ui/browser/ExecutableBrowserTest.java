package com.norronia.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The browser program of Preview in Browser: its command line and a program that is not there. */
public class ExecutableBrowserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void urlReplacesEachPatternOfTheParameters() throws Exception {
		File args = new File(folder.getRoot(), "args");
		File program = new File(folder.getRoot(), "browser");
		// The script writes a .tmp file and renames it, so "args" appears only when complete and
		// the wait below never reads half a line.
		Files.write(program.toPath(), ("#!/bin/sh\necho \"$@\" > '" + args + ".tmp'; mv '" + args + ".tmp' '" + args + "'\n")
				.getBytes(StandardCharsets.UTF_8));
		program.setExecutable(true);

		new ExecutableBrowser("Test", program.getPath(), "-new --url=%URL%").openURL(new URL("file:/forms/insert.html"));
		// The program is waited for for up to 100 × 50 ms = 5 s.
		for (int i = 0; i < 100 && !args.exists(); i++) {
			Thread.sleep(50);
		}
		// echo joins the arguments with spaces and ends with a newline; %URL% is replaced by the
		// URL's text.
		assertEquals("-new --url=file:/forms/insert.html\n", new String(Files.readAllBytes(args.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aProgramThatIsNotThereIsReported() throws Exception {
		try {
			// No parameters are given, and the program file is never created in the temporary
			// folder.
			new ExecutableBrowser("Gone", new File(folder.getRoot(), "gone").getPath()).openURL(new URL("file:/forms/insert.html"));
			fail();
		} catch (CoreException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("The 'Gone' browser does not exist"));
		}
	}
}
