package com.norronia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * The file jobs in the running program, then the next start of the
 * same user with the saved form as first argument.
 */
public class FileProgramTest {

	@Test
	public void formsAreSavedOpenedClosedAndKeptForTheNextStart() throws Exception {
		ProgramRunner program = new ProgramRunner("file");
		program.runPassing(FileJobsUITest.class);
		assertEquals(program.output(), 0, program.exitCode());
		// The saved form is expected beside the data folder as first.sea; copy.sea must not be
		// among the recent files.
		File saved = new File(program.data().getParentFile(), "first.sea");
		File state = new File(program.data(), ".metadata/.plugins/com.norronia.ui");
		assertTrue("browsers kept", new File(state, "browsers.xml").exists());
		String recent = new String(Files.readAllBytes(new File(state, "recentFiles.xml").toPath()), "UTF-8");
		assertTrue(recent, recent.contains(saved.getPath()));
		assertFalse(recent, recent.contains("copy.sea"));

		// The saved form's path is the first program argument of the second start.
		ProgramRunner next = new ProgramRunner("file-next").arg(saved.getPath());
		copyTree(program.data().toPath(), next.data().toPath());
		next.runPassing(OpenArgumentUITest.class);
		assertEquals(next.output(), 0, next.exitCode());
	}

	private static void copyTree(Path from, Path to) throws IOException {
		// Files.walk lists a directory before its contents, so each directory exists before its
		// files are copied.
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path)) {
					Files.createDirectories(target);
				} else {
					// Without REPLACE_EXISTING this throws if the target exists, so the next run's
					// data folder must not hold these files yet.
					Files.copy(path, target);
				}
			}
		}
	}
}
