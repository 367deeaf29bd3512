/*
 * Checks an update site for a newer version of the "com.norronia" feature and installs it if the
 * user agrees. run finds the local site holding that feature, reads the update URL from the
 * preferences, searches that URL, then prompts before installing. The outcome is left in fields
 * that callers read afterwards through isUpdateAvailable and isRestartNeeded. In automatic mode
 * the no-update message is skipped, the splash is ended and the install runs inside an
 * UpdateSoftwareDialog on the UI thread; otherwise it runs on the caller's monitor.
 * setAutomaticMode has to be called before run for it to take effect.
 */
package com.norronia.ui.update;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.dialogs.UpdateSoftwareDialog;
import com.norronia.ui.util.DisplayUtils;
import com.norronia.ui.util.IRunnable;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.core.IFeature;

public final class UpdateManager implements IRunnableWithProgress, IApplicationConstants {
	private static IPreferenceStore preferenceStore = ApplicationPlugin.getDefault().getPreferenceStore();
	
	private boolean automaticMode;
	private boolean needsRestart;
	/**
	 * Parent for the message dialogs; stays null when the no-argument constructor is used.
	 */
	private Shell parentShell;
	private boolean updateAvailable;

	public UpdateManager() {
	}
	
	public UpdateManager(Shell parentShell) {
		this.parentShell = parentShell;
	}
	
	public boolean isAutomaticMode() {
		return automaticMode;
	}
	
	public boolean isRestartNeeded() {
		return needsRestart;
	}
	
	public boolean isUpdateAvailable() {
		return updateAvailable;
	}
	
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
	    Assert.isLegal(monitor != null, "The argument \"monitor\" cannot be null");
	    // Reset so that a reused manager does not report a restart left over from an earlier run
	    // that installed something.
	    needsRestart = false;
	    try {
		    // One-element holder so the anonymous installer below can read the site found here.
		    final IConfiguredSite targetSite[] = new IConfiguredSite[1];
		    try {
				targetSite[0] = UpdateUtils.getLocalCurrentConfiguredSiteFor("com.norronia");
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			}
		    
		    URL updateUrl;
			try {
				updateUrl = new URL(preferenceStore.getString("com.norronia.ui.preferencesupdateURL"));
			} catch (MalformedURLException e) {
				throw new InvocationTargetException(e, "The Update URL is malformed.");
			}
	    	
		    // Ten units in all: one for the search and nine for an install run on this monitor.
		    monitor.beginTask("Please wait...", 10);
		    IFeature[] update = new IFeature[1];
			try {
				update[0] = UpdateUtils.searchLastUpdate(updateUrl, null, "com.norronia", new SubProgressMonitor(monitor, 1));
			} catch (CoreException e) {
				throw new InvocationTargetException(e, MessageFormat.format("Update manager was not able to detect any {0} updates. Please try again later.", Platform.getProduct().getName()));
			}
			
			updateAvailable = update[0] != null;
			// Returning inside the try still reaches monitor.done() in the finally block.
			if (! updateAvailable) {
				if (! automaticMode)
					informAboutNoUpdate();
				return;
			}
			
			if (isAutomaticMode())
				Platform.endSplash();
			
			// Declining leaves updateAvailable true and needsRestart false.
			if (! promptToDownloadAndInstall())
				return;

			final IFeature fUpdate = update[0];
			final IRunnableWithProgress installer = new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					try {
						// The install result is written to the field from inside the runnable, so
						// isRestartNeeded reflects it only after the runnable has finished.
						needsRestart = UpdateUtils.install(targetSite[0], fUpdate, null, null, null, monitor, null);
					} catch (CoreException e) {
						throw new InvocationTargetException(e);
					}
				}
			};

		    if (isAutomaticMode()) {
		    	try {
					DisplayUtils.syncExec(new IRunnable() {
						public void run() throws Exception {
					    	UpdateSoftwareDialog dialog = new UpdateSoftwareDialog(DisplayUtils.getActiveShell());
					    	dialog.run(true, true, installer);
						}
					});
				} catch (InvocationTargetException e) {
					throw e;
				} catch (InterruptedException e) {
					throw e;
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new InvocationTargetException(e);
				}
		    } else {
		    	installer.run(new SubProgressMonitor(monitor, 9));
		    }
		} finally {
			monitor.done();
		}
	}
	
	public void setAutomaticMode(boolean automatic) {
		this.automaticMode = automatic;
	}
	
	private void informAboutNoUpdate() {
		DisplayUtils.syncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(
					parentShell
					, "Update Manager"
					, MessageFormat.format("Your computer is running the most recent version of {0} and all its components. No update is available at this time.", Platform.getProduct().getName())
				);
			}
		});
	}
	
	private boolean promptToDownloadAndInstall() {
		// One-element array lets the anonymous runnable hand the user's yes or no back to this
		// method.
		final boolean[] result = new boolean[1];
		DisplayUtils.syncExec(new Runnable() {
			public void run() {
				result[0] = MessageDialog.openQuestion(
					parentShell
					, "Update Manager"
					, MessageFormat.format("A {0} update is available. Do you want to begin the download and update process?", Platform.getProduct().getName())
				);
			}
		});
		return result[0];
	}
}
