/*
 * Opens a file in the form editor. The path comes from the triggering event's text when that is
 * set, otherwise from an open-file dialog filtered to *.sea. A path that no longer exists is
 * removed from the plugin's recent-file manager and reported with a warning. If the editor fails
 * to open, the exception is logged and its status shown in an error dialog.
 */
package com.norronia.ui.actions;

import com.norronia.ui.ApplicationMessages;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.editors.FileEditorInput;

import java.io.File;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;

public class OpenFileAction extends AbstractPageAction {
    
    public OpenFileAction(IWorkbenchWindow window) {
        super(window, ApplicationMessages.OpenFileAction_text);
        this.setActionDefinitionId("com.norronia.ui.file.open");
    }

    public void run() {
        // Without an event there is no preset path, so run() always falls through to the file
        // dialog.
        runWithEvent(null);
    }

    public void runWithEvent(Event event) {
        // A non-blank event text lets a caller supply the path directly and skip the dialog.
        String fileName = (event != null) ? event.text : null;
        if (StringUtils.isBlank(fileName)) {
            FileDialog fileDialog = new FileDialog(getWindow().getShell(), SWT.OPEN);
            fileDialog.setFilterNames(new String[] { "SeaGreen Files" });
            fileDialog.setFilterExtensions(new String[] { "*.sea" });
            fileName = fileDialog.open();
            // FileDialog.open() returns null on cancel; isBlank covers null, empty and
            // whitespace-only names, and the action then ends silently.
            if (StringUtils.isBlank(fileName)) {
                return;
            }
        }
        File file = new File(fileName);
        if (!file.exists()) {
            // The missing path is removed before the warning appears.
            ApplicationPlugin.getDefault().getRecentFileManager().remove(fileName);
            MessageDialog.openWarning(getWindow().getShell(),
                                      Platform.getProduct().getName(),
                                      MessageFormat.format("The file ''{0}'' could not be found.", new String[] { fileName }));
        } else {
            try {
                // The editor id here matches the one NewAction opens, so existing and new forms
                // use the same editor.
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
