/*
 * A modal information dialog with a single OK button that tells the user an update needs a
 * restart. On systems other than macOS it also shows a check box, and the box's state is copied
 * into the restart field. Callers read that field through getRestart after the dialog closes. The
 * box starts unchecked because the field defaults to false.
 */
package com.norronia.ui.dialogs;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class AfterUpdateDialog extends MessageDialog {
	/**
	 * Starts false, and in this class only the check box listener changes it, so on macOS it stays
	 * false.
	 */
	boolean restart;

	public AfterUpdateDialog(final Shell parentShell) {
		// The label array holds only OK, so default button index 0 is that button.
		super(
			parentShell,
			"SeaGreen Update",
			null,
			"SeaGreen has been successfully updated. In order for your changes to take effect, you must restart SeaGreen.",
			MessageDialog.INFORMATION,
			new String[] { IDialogConstants.OK_LABEL },
			0);
	}

	public boolean getRestart() {
		return restart;
	}

	/**
	 * @see org.eclipse.jface.dialogs.MessageDialog#createMessageArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createMessageArea(final Composite composite) {
		Control control = super.createMessageArea(composite);

		if (!SystemUtils.IS_OS_MAC_OSX) {
			final Button restartButton = new Button(composite, SWT.CHECK);
			restartButton.setText("&Restart automatically");
			restartButton.setSelection(restart);
			// Spans both columns of the message area's grid (image and text) and right-aligns the
			// box under the message.
			GridData gridData = new GridData(GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
			gridData.horizontalSpan = 2;
			restartButton.setLayoutData(gridData);
			restartButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					// Copied on each toggle so the value is still readable after the widgets are
					// disposed on close.
					restart = restartButton.getSelection();
				}
			});
		}

		return control;
	}
}
