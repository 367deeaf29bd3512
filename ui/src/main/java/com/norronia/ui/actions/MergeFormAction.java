/*
 * Opens the form-merging wizard in a dialog sized to at least 800 by 600 pixels, and is enabled
 * only while the active part adapts to a Form.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.Form;
import com.norronia.ui.wizards.MergeFormWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;

public class MergeFormAction extends AbstractPartAction {
    
    public MergeFormAction(IWorkbenchWindow window) {
        super(window, "&Merge Form...");
    }

    public void run() {
        WizardDialog dialog = new WizardDialog(getWindow().getShell(), new MergeFormWizard());
        dialog.create();
        Shell shell = dialog.getShell();
        // The shell exists only after create(), so the size is set between create() and open(); a
        // computed width of 650 becomes 800, a width of 900 stays, and height is always 600.
        shell.setSize(Math.max(800, shell.getSize().x), 600);
        dialog.open();
    }
    
    protected boolean calculateEnabled() {
        // instanceof is false for null, so a part without a Form adapter disables the action.
        return getActivePart().getAdapter(Form.class) instanceof Form;
    }
    
}
