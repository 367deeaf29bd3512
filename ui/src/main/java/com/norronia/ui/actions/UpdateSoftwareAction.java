/*
 * Runs a software update check from the window and handles its outcome. run shows an
 * UpdateSoftwareDialog that drives an UpdateManager, records the check time in the plugin's
 * preference store whatever happens, then offers a restart if the manager needs one. Failures
 * wrapped in InvocationTargetException are logged and reported in an error dialog. A user cancel
 * ends the action quietly.
 */
package com.norronia.ui.actions;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.dialogs.AfterUpdateDialog;
import com.norronia.ui.dialogs.UpdateSoftwareDialog;
import com.norronia.ui.update.UpdateManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Checks for updated plugins.
 */
public class UpdateSoftwareAction extends AbstractWindowAction implements IApplicationConstants {

    /*
     ********************************************************************
     * Static Fields
     ********************************************************************
     */

    private static IPreferenceStore preferenceStore =
                    ApplicationPlugin.getDefault().getPreferenceStore();

    /*
     ********************************************************************
     * Constructors
     ********************************************************************
     */

    /**
     * The constructor.
     * @param window
     */
    public UpdateSoftwareAction( IWorkbenchWindow window ){
        super( window, "Get Software &Updates" );
    }

    /*
     ********************************************************************
     * Overridden Methods
     ********************************************************************
     */

    /*
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run(){
        Shell shell = getWindow().getShell();
        try{
            // The dialog and the manager share the window's shell, so their prompts are parented
            // to it.
            UpdateSoftwareDialog dialog = new UpdateSoftwareDialog( shell );
            UpdateManager manager = new UpdateManager( shell );
            try{
                // The manager is handed to the dialog to run. Its exceptions reach the catch
                // blocks below only after the finally block has stored the time stamp in
                // milliseconds.
                dialog.run( true, true, manager );
            }finally{
                // Regardless of errors, set time stamp
                preferenceStore.setValue(
                                          "com.norronia.ui.preferenceslastUpdate.timestamp",
                                          System.currentTimeMillis()
                );
            }
            // Reached only when the run returned normally, so a failed or cancelled check never
            // offers a restart.
            if( manager.isRestartNeeded() ){
                AfterUpdateDialog afterDialog = new AfterUpdateDialog( shell );
                afterDialog.open();
                // The workbench restarts only if the user chose restart in the after-update
                // dialog.
                if( afterDialog.getRestart() ){
                    PlatformUI.getWorkbench().restart();
                }
            }
        }catch( InvocationTargetException ex ){
            // The underlying cause, not the wrapper, is logged and inspected.
            Throwable cause = ex.getCause();
            ApplicationPlugin.getDefault().log( cause );
            // A CoreException carries a status, which ErrorDialog can show as details under the
            // message. Any other cause gets a plain message with the same text.
            if( cause instanceof CoreException ){
                ErrorDialog.openError(
                                       shell,
                                       Platform.getProduct().getName(),
                                       "The application was unable to access update server now. " +
                                       "This may be due network problems of some kind. " +
                                       "Please try again later.",
                                       ( (CoreException) cause ).getStatus()
                );
            }else{
                MessageDialog.openError(
                                         shell,
                                         Platform.getProduct().getName(),
                                         "The application was unable to access update server now. " +
                                         "This may be due network problems of some kind. " +
                                         "Please try again later."
                );
            }
        }catch( InterruptedException ex ){
            // Cancelled by the user
        }
    }

}
