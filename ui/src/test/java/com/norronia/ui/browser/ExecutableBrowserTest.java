package com.norronia.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The browser program of Preview in Browser: its command line, a program that is not there, and a browser script
 * that fails after more output and error text than a pipe holds.
 */
public class ExecutableBrowserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void urlReplacesEachPatternOfTheParameters() throws Exception {
		File args = new File(folder.getRoot(), "args");
		File program = new File(folder.getRoot(), "browser");
		Files.write(program.toPath(), ("#!/bin/sh\necho \"$@\" > '" + args + ".tmp'; mv '" + args + ".tmp' '" + args + "'\n")
				.getBytes(StandardCharsets.UTF_8));
		program.setExecutable(true);

		new ExecutableBrowser("Test", program.getPath(), "-new --url=%URL%").openURL(new URL("file:/forms/insert.html"));
		for (int i = 0; i < 100 && !args.exists(); i++) {
			Thread.sleep(50);
		}
		assertEquals("-new --url=file:/forms/insert.html\n", new String(Files.readAllBytes(args.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aProgramThatIsNotThereIsReported() throws Exception {
		try {
			new ExecutableBrowser("Gone", new File(folder.getRoot(), "gone").getPath()).openURL(new URL("file:/forms/insert.html"));
			fail();
		} catch (CoreException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("The 'Gone' browser does not exist"));
		}
	}

	@Test(timeout = 60000)
	public void aFailingScriptReportsItsErrorTextHoweverLong() throws Exception {
		File script = new File(folder.getRoot(), "openurl");
		Files.write(script.toPath(), ("i=0; while [ $i -lt 3000 ]; do printf 'out%0100d\\n' $i; printf 'err%0100d\\n' $i >&2;"
				+ " i=$((i+1)); done; exit 3\n").getBytes(StandardCharsets.UTF_8));
		try {
			new ScriptableBrowser("Scripted", "/bin/sh", () -> new Path(script.getPath())).openURL(new URL("file:/forms/insert.html"));
			fail();
		} catch (CoreException e) {
			assertEquals(3, e.getStatus().getCode());
			assertTrue(e.getMessage().startsWith("err") && e.getMessage().trim().endsWith("2999"));
		}
	}
}
