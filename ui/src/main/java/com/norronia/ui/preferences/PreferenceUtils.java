package com.norronia.ui.preferences;

import com.norronia.ui.IApplicationConstants;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class PreferenceUtils implements IApplicationConstants {

    /**
     * Creates a preference dialog for the given <code>shell</code> with the
     * appearance page as the initially selected preference page.
     * 
     * @param shell
     *            the parent shell of the preference dialog
     * @return the preference dialog
     * @see #createPreferenceDialog(org.eclipse.swt.widgets.Shell,String)
     */
    public static PreferenceDialog createPreferenceDialog(final Shell shell) {
        // The appearance page is selected first by default.
        return createPreferenceDialog(shell, "com.norronia.ui.preferences.appearancePage");
    }

    /**
     * Creates a preference dialog for the given <code>shell</code> with the
     * given preference page id as the initially selected preference page.
     * 
     * @param shell
     *            the parent shell of the preference dialog
     * @param preferencePageId
     *            the preference page id
     * @return the preference dialog
     * @see #createPreferenceDialog(org.eclipse.swt.widgets.Shell)
     */
    public static PreferenceDialog createPreferenceDialog(final Shell shell,
            final String preferencePageId) {
        // The id array lists the only pages shown in the dialog, so these three pages appear and
        // no others. The initially selected id should be one of them.
        final PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell,
                preferencePageId, new String[] {
                        "com.norronia.ui.preferences.appearancePage",
                        "com.norronia.ui.preferences.previewInBrowserPage",
                        "com.norronia.ui.preferences.softwareUpdatesPage"
                }, null);
        // Replaces the dialog title set by the workbench.
        dialog.getShell().setText("Preferences");
        return dialog;
    }

    /**
     * Static helper class; it is never instantiated.
     */
    private PreferenceUtils() {
    }
}
