/*
 * Opens the preference dialog that PreferenceUtils builds, parented to this window's shell; the
 * action keeps no state and has no enablement logic of its own.
 */
package com.norronia.ui.actions;

import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.preferences.PreferenceUtils;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class OpenPreferencesAction extends AbstractPageAction implements IApplicationConstants {
    
    public OpenPreferencesAction(IWorkbenchWindow window) {
        super(window, "&Preferences...");
    }

    public void run() {
        PreferenceDialog dialog = PreferenceUtils.createPreferenceDialog(getWindow().getShell());
        dialog.open();
    }
    
}
