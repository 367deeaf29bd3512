/*
 * Opens the form editor on a new, empty FormEditorInput in the active workbench page. If the
 * editor fails to open, the PartInitException is logged and its status is shown in an error dialog
 * titled with the product name.
 */
package com.norronia.ui.actions;

import com.norronia.ui.ApplicationMessages;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.editors.FormEditorInput;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class NewAction extends AbstractPageAction {
    
    public NewAction(IWorkbenchWindow window) {
        super(window, ApplicationMessages.NewAction_text);
        // This command id lets key bindings and menus reach the action through the command
        // framework.
        this.setActionDefinitionId("com.norronia.ui.file.new");
    }

    public void run() {
        try {
            // The final true activates the new editor and gives it focus.
            getActivePage().openEditor(new FormEditorInput(), "com.norronia.ui.formEditor", true);
        } catch (PartInitException e) {
            ApplicationPlugin.getDefault().log(e);
            ErrorDialog.openError(getActivePage().getWorkbenchWindow().getShell(),
                                  Platform.getProduct().getName(),
                                  e.getMessage(),
                                  e.getStatus());
        }
    }
    
}
