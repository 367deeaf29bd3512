/*
 * Edits the update URL and the automatic update check setting, both bound to the plugin preference
 * store through field editors built in createContents. The URL editor reports changes to
 * urlEditorListener, which sets the page's validity from the editor, so an invalid URL makes the
 * page invalid. performOk stores both editors only if the controls exist, and performDefaults
 * reloads the defaults registered by the preference initializer.
 */
package com.norronia.ui.preferences;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class SoftwareUpdatesPage extends AbstractPreferencePage {
    private BooleanFieldEditor autoUpdateEditor;
    private UpdateURLEditor urlEditor;
    /**
     * Created with the page, so it exists before createContents hands it to the URL editor.
     */
    private IPropertyChangeListener urlEditorListener = new IPropertyChangeListener() {
        public void propertyChange(final PropertyChangeEvent event) {
            handleURLEditorChange(event);
        }
    };

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    @Override
    public boolean performOk() {
        if (isControlCreated()) {
            urlEditor.store();
            autoUpdateEditor.store();
        }

        return super.performOk();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(final Composite parent) {
        final Composite contents = new Composite(parent, SWT.NONE);

        urlEditor = new UpdateURLEditor(contents);
        urlEditor.setPage(this);
        urlEditor.setPreferenceStore(getPreferenceStore());
        urlEditor.setPropertyChangeListener(urlEditorListener);
        urlEditor.load();
        createSpacer(contents, 2);

        autoUpdateEditor = new BooleanFieldEditor(
                "com.norronia.ui.preferencesautoUpdate",
                "Automatically &check for updates", SWT.CHECK, contents);
        autoUpdateEditor.setPage(this);
        autoUpdateEditor.setPreferenceStore(getPreferenceStore());
        autoUpdateEditor.load();

        // Building the field editors on contents gave it a GridLayout sized to the last editor's
        // column count; it is set back to two so the check box can span the same two columns as
        // the URL label and text field.
        final GridLayout layout = (GridLayout) contents.getLayout();
        layout.numColumns = 2;

        autoUpdateEditor.fillIntoGrid(contents, 2);
        createSpacer(contents, 2);

        applyDialogFont(contents);
        return contents;
    }

    /**
     * Adds an empty label spanning the given number of columns.
     */
    protected void createSpacer(final Composite parent, final int numColumns) {
        final Label label = new Label(parent, SWT.NONE);
        final GridData data = new GridData(GridData.FILL_HORIZONTAL);
        // Spanning all columns puts the empty label on a row of its own, leaving a blank gap after
        // each editor.
        data.horizontalSpan = numColumns;
        label.setLayoutData(data);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
     */
    @Override
    protected void performDefaults() {
        urlEditor.loadDefault();
        autoUpdateEditor.loadDefault();

        super.performDefaults();
    }

    /**
     * Updates the page validity from the URL editor's state.
     */
    private void handleURLEditorChange(final PropertyChangeEvent event) {
        Assert.isLegal(event != null, "Argument \"event\" cannot be null");

        // The event is not read beyond the null check; page validity simply follows the editor's
        // isValid.
        setValid(urlEditor.isValid());
    }
}
