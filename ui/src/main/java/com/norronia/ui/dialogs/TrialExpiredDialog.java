/*
 * Shows a dialog saying the trial period has ended and offers exactly three ways out: unlock with
 * a registration, buy online, or quit. The standard JFace button bar is replaced by an empty
 * spacer, and the three choices are laid out as icon-and-button rows inside the dialog area.
 * Unlocking ends the dialog with OK only when the registration dialog itself returns OK. Quitting,
 * by button or by closing the window, cancels the dialog and then closes the whole workbench.
 * Buying opens an external browser and leaves this dialog open.
 */
package com.norronia.ui.dialogs;

import com.norronia.ui.ApplicationImages;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.controls.Spacer;
import com.norronia.ui.util.LayoutUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * <code>TrialExpiredDialog</code> provides a dialog informing the user that
 * the software trial has expired. The user has the options of buying immediate
 * full version of the software, entering in a registration key or quiting the
 * software.
 */
public class TrialExpiredDialog extends Dialog
	implements IApplicationConstants, IDialogConstants
{
	/**
	 * Both constructors only pass the parent on to Dialog.
	 */
	public TrialExpiredDialog(final IShellProvider parentShell) {
		super(parentShell);
	}

	public TrialExpiredDialog(final Shell shell) {
		super(shell);
	}

	/**
	 * Sets the title and quits the application when the shell is closed.
	 *
	 * @see Dialog#configureShell(Shell)
	 */
	@Override
	protected void configureShell(final Shell newShell) {
		// The listener is added after super.configureShell so that the base shell setup is done
		// first.
		super.configureShell(newShell);
		newShell.setText("Trial Expired");

		// Quit when the user closes the shell
		newShell.addShellListener(new ShellAdapter() {
			@Override
			public void shellClosed(final ShellEvent e) {
				quitPressed();
			}
		});
	}

	@Override
	protected Control createButtonBar(final Composite parent) {
		// A spacer replaces the standard bar, because the action buttons live in the dialog area
		// instead.
		return new Spacer(parent, SWT.NONE);
	}

	/**
	 * Left empty so that Dialog creates no OK or Cancel buttons.
	 */
	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		// Removing buttons
		return;
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		// Spacing is given in dialog units, so it scales with the dialog font.
		dialogArea.setLayout(LayoutUtils.createGridLayout(
				convertHorizontalDLUsToPixels(7),
				convertVerticalDLUsToPixels(7),
				convertHorizontalDLUsToPixels(4),
				convertVerticalDLUsToPixels(8)));

		// Trial logo
		Label logoLabel = new Label(dialogArea, SWT.CENTER);
		logoLabel.setImage(ApplicationImages.getImage("IMG_TRIAL_LOGO"));
		logoLabel.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.GRAB_HORIZONTAL));

		// Separator
		Label spacerLabel = new Label(dialogArea, SWT.SEPARATOR | SWT.HORIZONTAL);
		spacerLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Expired message
		Label messageLabel = new Label(dialogArea, SWT.CENTER);
		messageLabel.setText("Your 30 Day Trial has expired");
		messageLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Button bar
		Composite buttonBar = new Composite(dialogArea, SWT.NONE);
		buttonBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		// Two columns, so each icon label and the button after it share a row, giving three rows.
		buttonBar.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0,
				convertHorizontalDLUsToPixels(4),
				convertVerticalDLUsToPixels(4)));

		// Unlock button
		Label unlockIconLabel = new Label(buttonBar, SWT.LEFT);
		unlockIconLabel.setImage(ApplicationImages.getImage("IMG_TRIAL_UNLOCK_ICON"));
		unlockIconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		Button unlockButton = new Button(buttonBar, SWT.PUSH | SWT.LEFT);
		unlockButton.setImage(ApplicationImages.getImage("IMG_TRIAL_UNLOCK"));
		unlockButton.setText("&Unlock");
		unlockButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				unlockPressed();
			}
		});
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The width is the larger of 61 horizontal dialog units and the button's natural width
		// plus 4 pixels. If 61 units convert to 92 px and the button needs 80 px, 92 is used; this
		// keeps the three buttons at a common minimum width.
		gridData.widthHint = Math.max(
				convertHorizontalDLUsToPixels(61),
				unlockButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x + 4);
		unlockButton.setLayoutData(gridData);

		// Buy button
		Label buyIconLabel = new Label(buttonBar, SWT.LEFT);
		buyIconLabel.setImage(ApplicationImages.getImage("IMG_TRIAL_BUY_ICON"));
		buyIconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		Button buyButton = new Button(buttonBar, SWT.PUSH | SWT.LEFT);
		buyButton.setImage(ApplicationImages.getImage("IMG_TRIAL_BUY"));
		buyButton.setText("&Buy Now");
		buyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				buyPressed();
			}
		});
		GridData gridData2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData2.widthHint = Math.max(
				convertHorizontalDLUsToPixels(61),
				buyButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x + 4);
		buyButton.setLayoutData(gridData2);

		// Quit button
		Label quitIconLabel = new Label(buttonBar, SWT.LEFT);
		quitIconLabel.setImage(ApplicationImages.getImage("IMG_TRIAL_CONTINUE_ICON"));
		quitIconLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));

		Button quitButton = new Button(buttonBar, SWT.PUSH | SWT.LEFT);
		quitButton.setImage(ApplicationImages.getImage("IMG_TRIAL_CONTINUE"));
		quitButton.setText("&Quit");
		quitButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent event) {
				quitPressed();
			}
		});
		GridData gridData3 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridData3.widthHint = Math.max(
				convertHorizontalDLUsToPixels(61),
				quitButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x + 4);
		quitButton.setLayoutData(gridData3);

		// Default button
		getShell().setDefaultButton(quitButton);
		quitButton.setFocus();

		// Return dialog area
		return dialogArea;
	}

	/**
	 * Runs while this dialog stays open; on success the user returns here to unlock or quit.
	 */
	final void buyPressed() {
		try {
			IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
			// The address is a fixed literal, so the MalformedURLException branch is reached only
			// if that literal is invalid; it is rethrown unchecked.
			browser.openURL(new URL("http://www.vendor.example/buy"));
		} catch (PartInitException e) {
			// Log error
			ApplicationPlugin.getDefault().log(e);
			// Open error dialog
			ErrorDialog.openError(getShell(),
					Platform.getProduct().getName(),
					e.getLocalizedMessage(), e.getStatus());
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	final void quitPressed() {
		// The dialog is cancelled first, so its return code is CANCEL before the workbench is
		// asked to close.
		cancelPressed();
		PlatformUI.getWorkbench().close();
	}

	final void unlockPressed() {
		RegisterSoftwareDialog dialog = new RegisterSoftwareDialog(getShell());
		// The registration dialog is parented on this dialog's shell. If it returns anything but
		// OK, this dialog stays open with its three choices.
		if (dialog.open() == Window.OK) {
			// okPressed sets the return code to OK and closes this dialog, letting the caller
			// continue past the expiry check.
			okPressed();
		}
	}
}
