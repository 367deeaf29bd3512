/*
 * Shows two check boxes on a preference page, for showing the start-up page and showing tips, each
 * bound through a BooleanFieldEditor to the plugin preference store that getPreferenceStore
 * returns. createContents builds and loads both editors, so performDefaults and performOk act on
 * editors that exist only after it has run. Defaults come from the values the preference
 * initializer registers under the same keys, and OK writes the check box states back only if the
 * controls were created.
 */
package com.norronia.ui.preferences;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AppearancePage extends AbstractPreferencePage {
    private BooleanFieldEditor showStartUpEditor;

    private BooleanFieldEditor showTipsEditor;

    public AppearancePage() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(final Composite parent) {
        final Composite contents = new Composite(parent, SWT.NONE);

        showStartUpEditor = new BooleanFieldEditor(
                "com.norronia.ui.preferencesshowStartUpPage",
                "Show &Start-Up page each time Driftwood starts", SWT.CHECK,
                contents);
        showStartUpEditor.setPage(this);
        // The editor must have the store before load, since load reads the current value from it.
        showStartUpEditor.setPreferenceStore(getPreferenceStore());
        showStartUpEditor.load();

        showTipsEditor = new BooleanFieldEditor("com.norronia.ui.preferencesshowTips",
                "Show &Tips", SWT.CHECK, contents);
        showTipsEditor.setPage(this);
        showTipsEditor.setPreferenceStore(getPreferenceStore());
        showTipsEditor.load();

        applyDialogFont(contents);
        return contents;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults() {
        showStartUpEditor.loadDefault();
        showTipsEditor.loadDefault();

        super.performDefaults();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        if (isControlCreated()) {
            showStartUpEditor.store();
            showTipsEditor.store();
        }
        return super.performOk();
    }
}
