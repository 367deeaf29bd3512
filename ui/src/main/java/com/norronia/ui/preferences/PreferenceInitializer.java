/*
 * Registers default values in the plugin preference store for the keys that the appearance and
 * software update pages and the property panel read. A default applies only while a key has no
 * stored value, and it is what the pages load when their defaults are restored.
 */
package com.norronia.ui.preferences;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.update.UpdateUtils;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.update.core.IFeature;

public class PreferenceInitializer extends AbstractPreferenceInitializer
        implements IApplicationConstants {
    public PreferenceInitializer() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
     */
    @Override
    public void initializeDefaultPreferences() {
        final IPreferenceStore store = ApplicationPlugin.getDefault().getPreferenceStore();

        store.setDefault("com.norronia.ui.preferencesshowStartUpPage", true);

        /*
         * if we're running in development mode then don't automatically check
         * for updates; otherwise, do
         */
        store.setDefault("com.norronia.ui.preferencesautoUpdate", !Platform.inDevelopmentMode());

        /*
         * default update URL is taken from the installed feature, if any
         */
        try {
            // The update URL default is the installed feature's own update URL; if that is null
            // the fixed fallback is used, and with no installed feature the fallback is used
            // directly.
            final IFeature feature = UpdateUtils.getLocalCurrentConfiguredFeature(
                    "com.norronia", null);

            if (feature != null) {
                store.setDefault("com.norronia.ui.preferencesupdateURL",
                        StringUtils.defaultString(UpdateUtils.getUpdateURL(feature),
                                "http://www.vendor.example/update"));
            } else {
                store.setDefault("com.norronia.ui.preferencesupdateURL",
                        "http://www.vendor.example/update");
            }
        } catch (final CoreException ce) {
            // A CoreException is only logged: the update URL then gets no default, but the
            // remaining defaults below are still set.
            ApplicationPlugin.getDefault().log(ce);
        }

        store.setDefault("com.norronia.ui.preferencespropertyPanel.expanded", true);
        store.setDefault("com.norronia.ui.preferencespropertyPanel.height", 175);

        store.setDefault("com.norronia.ui.preferencesshowTips", true);
    }
}
