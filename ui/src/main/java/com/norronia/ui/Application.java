package com.norronia.ui;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * <p>
 * The application, which starts the workbench with the
 * {@link ApplicationWorkbenchAdvisor}.
 * </p>
 */
public class Application implements IApplication {

	/** {@inheritDoc} */
	public Object start(IApplicationContext context) throws Exception {
		// The display is created before the workbench and disposed in the finally block, so it is
		// released even when the workbench run throws.
		Display display = PlatformUI.createDisplay();
		try {
			int returnCode = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor(context));
			// A restart requested from inside the workbench becomes EXIT_RESTART for the platform.
			// Any other return code ends with EXIT_OK.
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;

		} finally {
			display.dispose();
		}
	}

	/** {@inheritDoc} */
	public void stop() {
		// stop() may be called before the workbench has started or after it has ended; in both
		// cases there is nothing to close.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		// syncExec runs the close on the UI thread and waits for it. The display can be disposed
		// by the time the runnable runs, hence the check.
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed()) {
					workbench.close();
				}
			}
		});
	}

}
