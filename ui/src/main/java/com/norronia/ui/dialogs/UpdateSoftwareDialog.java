package com.norronia.ui.dialogs;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * <code>UpdateSoftwareDialog</code> is a progress dialog titled with the
 * product name, shown while the application is updated.
 */
public final class UpdateSoftwareDialog extends ProgressMonitorDialog {

	public UpdateSoftwareDialog(final Shell parent) {
		super(parent);
	}

	@Override
	protected void configureShell(final Shell shell) {
		super.configureShell(shell);
		// Set title
		shell.setText(MessageFormat.format("{0} Update", Platform.getProduct().getName()));
	}

}
