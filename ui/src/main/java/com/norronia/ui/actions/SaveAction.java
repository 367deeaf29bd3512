/*
 * Saves the active editor from the workbench window, and is enabled only when that editor has
 * unsaved changes. It uses the workbench's shared save icons for its enabled and disabled states.
 */
package com.norronia.ui.actions;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * The action for the Save command, which saves the active editor.
 */
public class SaveAction extends AbstractEditorAction {

    /**
     * Constructor.
     * @param window
     */
    public SaveAction( IWorkbenchWindow window ){
        super( window, "&Save" );
        // Binds the action to this command ID, so key bindings declared for that command trigger
        // it.
        setActionDefinitionId( "com.norronia.ui.file.save" );

        ISharedImages sharedImages = window.getWorkbench().getSharedImages();
        this.setImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_ETOOL_SAVE_EDIT ) );
        this.setDisabledImageDescriptor( sharedImages.getImageDescriptor( ISharedImages.IMG_ETOOL_SAVE_EDIT_DISABLED ) );
    }

    /*
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run(){
        // Passing false saves without first asking the user to confirm.
        getActivePage().saveEditor( getActiveEditor(), false );
    }

    /*
     * @see com.norronia.ui.actions.AbstractEditorAction#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled(){
        // The && evaluates isDirty only after the base check passes, so the editor is queried only
        // then.
        if( super.calculateEnabled() && getActiveEditor().isDirty() ){
            return true;
        }
        return false;
    }

}
