package com.norronia.ui.preferences;

import com.norronia.ui.ApplicationPlugin;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Base for the application's workbench preference pages. Every subclass reads and writes the
 * application plugin's preference store, not a store of its own.
 */
public abstract class AbstractPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    protected IWorkbench workbench;

    protected AbstractPreferencePage() {
    }

    /**
     * Creates a preference page with the given title and no image descriptor.
     *
     * @param title the title of the preference page
     */
    protected AbstractPreferencePage(final String title) {
        super(title);
    }

    /**
     * Creates a preference page with the given title and image descriptor.
     *
     * @param title the title for this page
     * @param image the default image for this page
     */
    protected AbstractPreferencePage(final String title,
            final ImageDescriptor image) {
        super(title, image);
    }

    @Override
    public void init(final IWorkbench workbench) {
        // A null workbench is rejected here, so subclasses can use the workbench field without a
        // null check once init has run.
        Assert.isLegal(workbench != null, "The argument \"workbench\" cannot be null");
        this.workbench = workbench;
    }

    @Override
    protected IPreferenceStore doGetPreferenceStore() {
        return ApplicationPlugin.getDefault().getPreferenceStore();
    }
}
