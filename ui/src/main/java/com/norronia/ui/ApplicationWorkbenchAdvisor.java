/*
 * Drives the application-wide workbench lifecycle. It supplies the window advisor and the initial
 * perspective. During initialize it turns on save-and-restore and system proxies, and installs a
 * default network authenticator. After startup it checks licence activation and then opens a form
 * file passed on the command line. The context given to the constructor is kept so that
 * postStartup can read the launch arguments. Uncaught event-loop exceptions are reported in a
 * question dialog that offers an emergency close and points at the platform log file, which is
 * resolved once when the class loads.
 */
package com.norronia.ui;

import com.norronia.ui.dialogs.TrialExpirationDialog;
import com.norronia.ui.dialogs.TrialExpiredDialog;
import com.norronia.ui.editors.FileEditorInput;
import com.norronia.ui.license.LicenseManager;
import com.norronia.ui.util.Authenticator;

import java.io.File;
import java.text.MessageFormat;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

@SuppressWarnings("restriction")
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor implements IApplicationConstants {
	/**
	 * Resolved once in the static block and empty when the platform has no log location; an empty
	 * value makes eventLoopException leave the log hint out of its message.
	 */
	private static String logFileLocation;

	static {
		IPath location = Platform.getLogFileLocation();
		if (location != null) {
			// defaultString turns a null OS string into an empty one, so the field is never null.
			logFileLocation = StringUtils.defaultString(location.toOSString());
		} else {
			logFileLocation = "";
		}
	}

	private IApplicationContext applicationContext;

	/**
	 * Assert.isLegal throws IllegalArgumentException on a null context, so postStartup can use the
	 * field without a check.
	 */
	public ApplicationWorkbenchAdvisor(IApplicationContext context) {
		Assert.isLegal(context != null,
			"The argument \"context\" cannot be null");

		applicationContext = context;
	}

	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(
			IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public void eventLoopException(Throwable exception) {
		// The base handling runs first; while the workbench is closing, no dialog is shown, so
		// shutdown is not held up.
		super.eventLoopException(exception);

		IWorkbenchConfigurer workbenchConfigurer = getWorkbenchConfigurer();
		IWorkbench workbench = workbenchConfigurer.getWorkbench();
		if (workbench.isClosing()) {
			return;
		}

		StringBuffer message = new StringBuffer();

		// The specific VirtualMachineError subclasses are tested before VirtualMachineError
		// itself, or they would fall under its generic wording; only the last branch adds the
		// exception's own message.
		if (exception instanceof OutOfMemoryError) {
			message.append("An out of memory error has occurred.");
		} else if (exception instanceof StackOverflowError) {
			message.append("A stack overflow error has occurred.");
		} else if (exception instanceof VirtualMachineError) {
			message.append("A virtual machine error has occurred.");
		} else if (exception instanceof SWTError) {
			message.append("A SWT error has occurred.");
		} else {
			message.append("An error has occurred.");
			if (exception.getMessage() != null) {
				message.append("\n");
				message.append(exception.getMessage());
			}
		}

		String details = "";
		if (StringUtils.isNotEmpty(logFileLocation)) {
			// With a log at workspace/.metadata/.log, {0} expands to a line naming that path, and
			// that line fills the {0} slot of the recommendation text below.
			details = MessageFormat.format("\nSee error log \"{0}\" for more details.\n", new String[] { logFileLocation });
		}
		message.append(MessageFormat.format(
			"\n" + "You are strongly recommended to exit, and restart the application.\n"
			+ "You may continue, but subsequent errors may happen and terminate the application without warning and with unpredictable side-effects.\n"
			+ "{0}\n"
			+ "Exit application?",
			new String[] { StringUtils.defaultString(details) }
		));

		// openQuestion returns true for Yes; a null shell gives the dialog no parent window. Only
		// on Yes does emergencyClose force an immediate exit.
		if (MessageDialog.openQuestion((Shell) null, Platform.getProduct().getName(), message.toString())) {
			workbenchConfigurer.emergencyClose();
		}
	}

	public IApplicationContext getApplicationContext() {
		return applicationContext;
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}

	@Override
	public void initialize(IWorkbenchConfigurer configurer) {
		Assert.isLegal(configurer != null,
			"The argument \"configurer\" cannot be null");

		// Lets the workbench persist window and editor layout between sessions.
		configurer.setSaveAndRestore(true);

		// Set before any connection is made, so java.net picks up operating-system proxies; the
		// default Authenticator then answers credential challenges for every URL connection in the
		// JVM.
		System.setProperty("java.net.useSystemProxies", String.valueOf(true));
		java.net.Authenticator.setDefault(Authenticator.INSTANCE);
	}

	@Override
	public void postStartup() {
		IWorkbenchConfigurer workbenchConfigurer = getWorkbenchConfigurer();
		IWorkbench workbench = workbenchConfigurer.getWorkbench();
		IWorkbenchWindow workbenchWindow = workbench.getActiveWorkbenchWindow();

		try {
			LicenseManager licenseManager = ApplicationPlugin.getDefault().getLicenseManager();
			// For an unactivated install, a positive day count gives the reminder dialog and zero
			// or less gives the expired dialog, e.g. 3 gives TrialExpirationDialog and 0 gives
			// TrialExpiredDialog. Any result other than OK returns early, so no command-line file
			// is opened.
			if (!licenseManager.isActivated()) {
				int daysTillTrialExpiration = ApplicationPlugin.getDefault().getDaysTillTrialExpiration();
				Dialog dialog;
				if (daysTillTrialExpiration > 0) {
					dialog = new TrialExpirationDialog(workbenchWindow);
				} else {
					dialog = new TrialExpiredDialog(workbenchWindow);
				}

				if (dialog.open() != Window.OK) {
					return;
				}
			}
		} catch (CoreException e) {
			// A failed licence lookup is logged and shown, and then the whole workbench is closed.
			ApplicationPlugin.getDefault().log(e);
			ErrorDialog.openError(workbenchWindow.getShell(), Platform.getProduct().getName(), e.getLocalizedMessage(), e.getStatus());
			PlatformUI.getWorkbench().close();
			return;
		}

		// Only the first launch argument is considered. It must carry the form extension, compared
		// without case so "a.SEA" matches, and must exist on disk; otherwise nothing is opened and
		// nothing is reported.
		String[] args = (String[]) applicationContext.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		if (!ArrayUtils.isEmpty(args)) {
			Path path = new Path(args[0]);
			if (FORM_FILE_EXTENSION.equalsIgnoreCase(path.getFileExtension())) {
				File file = path.toFile();
				if (file.exists()) {
					IWorkbenchWindow activeWorkbenchWindow = getWorkbenchConfigurer().getWorkbench().getActiveWorkbenchWindow();
					try {
						// Opens the file in the form editor on the active page of the active
						// window; a failure to create the editor is logged and shown.
						activeWorkbenchWindow.getActivePage().openEditor(new FileEditorInput(file), FORM_EDITOR_ID);
					} catch (PartInitException e) {
						ApplicationPlugin.getDefault().log(e);
						ErrorDialog.openError(workbenchWindow.getShell(), Platform.getProduct().getName(), e.getLocalizedMessage(), e.getStatus());
						return;
					}
				}
			}
		}
	}
}
