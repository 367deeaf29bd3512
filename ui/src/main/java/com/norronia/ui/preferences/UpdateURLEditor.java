/*
 * A string field editor for the update URL preference that rejects a value which is blank or
 * cannot be parsed as a java.net.URL, setting a different error message for each case.
 */
package com.norronia.ui.preferences;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.widgets.Composite;

final class UpdateURLEditor extends StringFieldEditor {
    /**
     * Construct a new URL field editor.
     * 
     * @param parent
     *            the parent composite
     */
    public UpdateURLEditor(final Composite parent) {
        super("com.norronia.ui.preferencesupdateURL", "&Update URL:", parent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see StringFieldEditor#doCheckState()
     */
    @Override
    protected boolean doCheckState() {
        final String updateUrl = getStringValue();

        if (StringUtils.isBlank(updateUrl)) {
            setErrorMessage("Update URL must be specified.");
            return false;
        } else {
            try {
                // The URL object is built only to test parsing; a value without a scheme, such as
                // a bare host name, throws MalformedURLException.
                new URL(updateUrl);
                return true;
            } catch (final MalformedURLException mue) {
                setErrorMessage("Update URL is malformed.");
                return false;
            }
        }
    }
}
