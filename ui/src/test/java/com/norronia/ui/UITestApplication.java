package com.norronia.ui;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * <p>
 * Test harness: starts the program through its real {@link Application}, and
 * on a second thread runs the JUnit classes named by the system property
 * <code>norronia.uitests</code> (comma-separated) against the running
 * workbench. The outcome goes to the file named by
 * <code>norronia.uitests.report</code>; the workbench is closed afterwards
 * unless a test ended the program itself, and the program is halted when it
 * is still running half a minute later.
 * </p>
 */
public class UITestApplication implements IApplication {

	/** {@inheritDoc} */
	public Object start(IApplicationContext context) throws Exception {
		final List<Class<?>> classes = new ArrayList<Class<?>>();
		// An empty or missing property gives no classes, and JUnit then runs nothing.
		for (String name : System.getProperty("norronia.uitests", "").split(",")) {
			if (name.trim().length() > 0) {
				classes.add(Class.forName(name.trim()));
			}
		}
		final File report = new File(System.getProperty("norronia.uitests.report"));
		// The tests run on their own thread because Application.start below occupies the calling
		// thread until the program ends.
		Thread runner = new Thread("UI tests") {
			public void run() {
				Result result = JUnitCore.runClasses(classes.toArray(new Class[classes.size()]));
				try {
					PrintWriter writer = new PrintWriter(new FileWriter(report));
					for (Failure failure : result.getFailures()) {
						writer.println("FAILED " + failure.getTestHeader());
						writer.println(failure.getTrace());
					}
					writer.println("RUN " + result.getRunCount() + " FAILED " + result.getFailureCount());
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A test that ended the program itself leaves nothing to close.
				if (PlatformUI.isWorkbenchRunning()) {
					final Display display = PlatformUI.getWorkbench().getDisplay();
					display.asyncExec(new Runnable() {
						public void run() {
							PlatformUI.getWorkbench().close();
						}
					});
					// a dialog left open by a failed test must not keep the program running
					try {
						// If the workbench is still running 30 s after the close request, the JVM
						// is halted with status 3.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						// halt now
					}
					Runtime.getRuntime().halt(3);
				}
			}
		};
		// As a daemon, this thread does not keep the JVM alive once the workbench has closed
		// normally.
		runner.setDaemon(true);
		runner.start();
		// The runner must start before this call, which returns only when the program ends.
		return new Application().start(context);
	}

	/** {@inheritDoc} */
	public void stop() {
	}

}
