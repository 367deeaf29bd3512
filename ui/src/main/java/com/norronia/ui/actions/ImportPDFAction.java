/*
 * Menu action labelled "PDF Form..." with mnemonic P. run opens a WizardDialog on a new
 * ImportPDFWizard over the window's shell, and ignores the dialog's return code.
 */
package com.norronia.ui.actions;

import com.norronia.ui.wizards.ImportPDFWizard;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class ImportPDFAction extends AbstractPageAction
{
    public ImportPDFAction(IWorkbenchWindow window)
    {
        super(window, "&PDF Form...");
    }

    public void run()
    {
        WizardDialog wizardDialog = 
            new WizardDialog(getWindow().getShell(), new ImportPDFWizard());
        wizardDialog.open();
    }

}
