/*
 * Runs the update check as a background job. An automatic-mode UpdateManager searches and installs
 * on the job's monitor, and the check time is saved to the preferences. If the install reports
 * that a restart is needed, a dialog offering a workbench restart is queued on the UI thread.
 */
package com.norronia.ui.update;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.dialogs.AfterUpdateDialog;
import com.norronia.ui.util.DisplayUtils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.PlatformUI;

public final class AutomaticSoftwareUpdateJob extends Job implements
		IApplicationConstants {
	private static IPreferenceStore preferenceStore = ApplicationPlugin
			.getDefault().getPreferenceStore();

	public AutomaticSoftwareUpdateJob() {
        super("Automatic Software Update");
    }

    protected IStatus run(IProgressMonitor monitor) {
		UpdateManager manager = new UpdateManager();
		manager.setAutomaticMode(true);
		try {
			manager.run(monitor);
		} catch (InvocationTargetException e) {
			// Search or install failures are only logged, and the job still ends with OK status.
			ApplicationPlugin.getDefault().log(e.getCause());
		} catch (InterruptedException e) {
			return Status.CANCEL_STATUS;
		} finally {
			// Runs on success, failure and cancellation alike, so the stored value is the time of
			// the last attempt, in epoch milliseconds.
			preferenceStore.setValue("com.norronia.ui.preferenceslastUpdate.timestamp", System.currentTimeMillis());
		}
		if (manager.isRestartNeeded()) {
			// Queued without waiting, so the job returns at once, and the workbench restarts only
			// if the dialog reports that restart was chosen.
			DisplayUtils.asyncExec(new Runnable() {
				public void run() {
					AfterUpdateDialog dialog = new AfterUpdateDialog(DisplayUtils.getActiveShell());
					dialog.open();
					if (dialog.getRestart()) {
						PlatformUI.getWorkbench().restart();
					}
				}
			});
		}
		return Status.OK_STATUS;
	}
}
