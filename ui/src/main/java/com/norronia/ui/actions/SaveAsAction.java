/*
 * Runs the active editor's own Save As handling from the window, using the workbench's shared
 * save-as images. Enablement is inherited unchanged from AbstractEditorAction.
 */
package com.norronia.ui.actions;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;

public class SaveAsAction extends AbstractEditorAction {

    public SaveAsAction( IWorkbenchWindow window ){
        super( window, "Save &As..." );
        super.setActionDefinitionId( "com.norronia.ui.file.saveAs" );

        ISharedImages sharedImages = window.getWorkbench().getSharedImages();
        this.setImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_ETOOL_SAVEAS_EDIT ) );
        this.setDisabledImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_ETOOL_SAVEAS_EDIT_DISABLED ) );
    }

    /*
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run(){
        // The editor's doSaveAs decides how the new target is chosen and written.
        getActiveEditor().doSaveAs();
    }

}
