package com.norronia.ui;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the assembled program (target/norronia) as a user does, with the
 * UI tests fragment added, and runs the named *UITest classes inside it
 * through {@link UITestApplication}. Each runner has its own configuration
 * and workspace folder.
 */
public class ProgramRunner {
	/**
	 * Both paths are relative to the folder the tests are run from.
	 */
	private static final File DIST = new File("target/norronia").getAbsoluteFile();
	private static final File TESTS = new File("target/ui-tests/com.norronia.ui.tests.jar").getAbsoluteFile();

	private final File work;
	private final List<String> vmArgs = new ArrayList<String>();
	private final List<String> args = new ArrayList<String>();
	private String output = "";
	private int exitCode = -1;

	public ProgramRunner(String name) throws IOException {
		work = new File("target/runs/" + name).getAbsoluteFile();
		// Clears an earlier run of the same name, so each test needs a name of its own.
		deleteTree(work);
		new File(work, "data").mkdirs();
	}

	public ProgramRunner vmArg(String arg) {
		vmArgs.add(arg);
		return this;
	}

	public ProgramRunner arg(String arg) {
		args.add(arg);
		return this;
	}

	/** The workspace folder (-data) of the run. */
	public File data() {
		return new File(work, "data");
	}

	public int exitCode() {
		return exitCode;
	}

	public String output() {
		return output;
	}

	/** Runs the program with the given test classes inside it, and returns the report. */
	public String run(Class<?>... uiTests) throws Exception {
		File configuration = new File(work, "configuration");
		configuration.mkdirs();
		String ini = new String(Files.readAllBytes(new File(DIST, "configuration/config.ini").toPath()), "UTF-8");
		// Only the first osgi.bundles= is changed; if config.ini lacks that key, the fragment is
		// not added.
		ini = ini.replaceFirst("osgi.bundles=", "osgi.bundles=reference:file:" + TESTS.getPath() + ",");
		Files.write(new File(configuration, "config.ini").toPath(), ini.getBytes("UTF-8"));

		StringBuilder names = new StringBuilder();
		for (Class<?> test : uiTests) {
			// Comma-separated names, e.g.
			// "com.norronia.ui.StartUITest,com.norronia.ui.text.TextToolUITest".
			names.append(names.length() > 0 ? "," : "").append(test.getName());
		}
		File report = new File(work, "report.txt");
		File log = new File(work, "output.txt");

		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-Dnorronia.uitests=" + names);
		command.add("-Dnorronia.uitests.report=" + report.getPath());
		command.add("-Djava.library.path=" + new File(DIST, "jug-native").getPath());
		command.add("--enable-native-access=ALL-UNNAMED");
		command.addAll(vmArgs);
		// The trailing slashes mark the install and configuration URLs as folders.
		command.addAll(Arrays.asList("-jar", new File(DIST, "launcher.jar").getPath(),
				"-install", "file:" + DIST.getPath() + "/", "-configuration", "file:" + configuration.getPath() + "/",
				"-data", data().getPath(), "-consoleLog", "-application", "com.norronia.ui.uitests"));
		command.addAll(args);

		Process process = new ProcessBuilder(command).directory(work).redirectErrorStream(true)
				.redirectOutput(log).start();
		// Four minutes at most. A program still running is killed, and if it hasn't ended by the
		// next line exitCode is -1.
		if (!process.waitFor(240, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
		exitCode = process.isAlive() ? -1 : process.exitValue();
		output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
		// No report means the program never got as far as writing one, and runPassing then fails.
		return report.exists() ? new String(Files.readAllBytes(report.toPath()), "UTF-8") : "";
	}

	/** Runs the program with the given test classes inside it, and fails unless they all passed. */
	public void runPassing(Class<?>... uiTests) throws Exception {
		String report = run(uiTests);
		// A missing or partial report fails the same way as a failing test.
		if (!report.contains("FAILED 0")) {
			fail("UI tests failed or did not finish (exit " + exitCode + ")\n" + report + "\n--- program output ---\n" + output);
		}
		assertTrue(report.contains("RUN "));
	}

	/**
	 * Depth first, because a folder must be empty before it can be deleted; a missing file is no
	 * error.
	 */
	private static void deleteTree(File file) throws IOException {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		Files.deleteIfExists(file.toPath());
	}
}
