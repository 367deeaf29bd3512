/*
 * Menu entry for one recently used file. Its label is the index as mnemonic followed by the path.
 * Running it opens the file in the form editor, or drops the path from the recent-file manager
 * with a warning when the file no longer exists. Editor failures are logged and shown in an error
 * dialog.
 */
package com.norronia.ui.actions;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.editors.FileEditorInput;

import java.io.File;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class OpenRecentFileAction extends AbstractPageAction {
    
    private String fileName;

    public OpenRecentFileAction(IWorkbenchWindow window, int index, String fileName) {
        // The label must be built in the super call, before the argument check below runs; index 1
        // with "forms/a.sea" gives "&1 forms/a.sea".
        super(window, new StringBuffer("&").append(index).append(' ').append(fileName).toString());
        // A null, empty or whitespace-only name throws IllegalArgumentException here, after the
        // superclass has already been set up.
        Assert.isLegal(StringUtils.isNotBlank(fileName), "The argument \"" + "fileName" + "\" cannot be blank");
        this.fileName = fileName;
    }

    public void run() {
        File file = new File(fileName);
        if (!file.exists()) {
            // The path is removed before the warning, so the recent-file manager no longer holds
            // it while the warning is shown.
            ApplicationPlugin.getDefault().getRecentFileManager().remove(fileName);
            MessageDialog.openWarning(getWindow().getShell(),
                                      Platform.getProduct().getName(),
                                      MessageFormat.format("The file ''{0}'' could not be found.", new String[] { fileName }));
        } else {
            try {
                // The file is opened the same way OpenFileAction opens a chosen path, with the
                // same editor id.
                getActivePage().openEditor(new FileEditorInput(file), "com.norronia.ui.formEditor", true);
            } catch (PartInitException e) {
                ApplicationPlugin.getDefault().log(e);
                ErrorDialog.openError(getWindow().getShell(),
                                      Platform.getProduct().getName(),
                                      e.getLocalizedMessage(),
                                      e.getStatus());
            }
        }
    }
    
}
