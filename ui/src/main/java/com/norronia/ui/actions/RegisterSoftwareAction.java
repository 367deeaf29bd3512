/*
 * Opens the software registration dialog, and when it closes with OK, confirms activation with an
 * information message that names the product.
 */
package com.norronia.ui.actions;

import com.norronia.ui.dialogs.RegisterSoftwareDialog;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class RegisterSoftwareAction extends AbstractWindowAction {

    public RegisterSoftwareAction(IWorkbenchWindow window) {
        super(window, "&Register/Buy...");
    }

    public void run() {
        RegisterSoftwareDialog dialog = new RegisterSoftwareDialog(getWindow().getShell());
        // Only the OK result counts; cancelling or closing the dialog ends the action with no
        // message.
        if (dialog.open() == IDialogConstants.OK_ID) {
            MessageDialog.openInformation(getWindow().getShell(),
                                          "Activation",
                                          MessageFormat.format("{0} has been activated successfully.",
                                                               new String[] { Platform.getProduct().getName() }));
        }
    }

}
