package com.norronia.ui.wizards;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;

/**
 * 
 * Base class for dialog pages used by the {@link MergeFormWizard}. This class
 * restricts the wizard object type of its pages to the {@link MergeFormWizard}.
 * 
 */
public abstract class MergeFormWizardPage extends WizardPage {

    /**
     * Creates a new instance of the {@link WizardPage} with no title and no
     * associated image descriptor.
     * 
     * @param pageName
     *            the name of the form editor dialog page
     * @see WizardPage#WizardPage(String)
     */
    protected MergeFormWizardPage(String pageName) {
        super(pageName);
    }

    /**
     * Creates a new instance of the {@link WizardPage} with the given title and
     * image descriptor.
     * 
     * @param pageName
     *            the name of the form editor dialog page
     * @param title
     *            the title of this dialog page
     * @param titleImage
     *            the image descriptor associated with this dialog page or
     *            <code>null</code> if no image is wanted
     * @see WizardPage#WizardPage(String, String, ImageDescriptor)
     */
    protected MergeFormWizardPage(String pageName, String title,
            ImageDescriptor titleImage) {
        super(pageName, title, titleImage);
    }

    /**
     * Making this final stops subclasses from bypassing the type check that getMergeFormWizard
     * relies on.
     */
    public final void setWizard(IWizard wizard) {
        Assert.isLegal(wizard instanceof MergeFormWizard,
                "The argument \"wizard\" must be instance of "
                        + MergeFormWizard.class);
        super.setWizard(wizard);
    }

    /**
     * The cast holds because setWizard accepts only a MergeFormWizard.
     */
    protected final MergeFormWizard getMergeFormWizard() {
        return (MergeFormWizard) getWizard();
    }
}
