/*
 * Paste action that gives the PASTE operation type to the inherited operation behaviour, with the
 * workbench's shared paste icons.
 */
package com.norronia.ui.actions;

import com.norronia.ui.operation.OperationType;

import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class PasteAction extends AbstractOperationAction {
    
    /**
     * Reusing the workbench's standard paste id ties the action to the global paste command and
     * its key binding.
     */
    public static final String ID = ActionFactory.PASTE.getId();

    public PasteAction(IWorkbenchPart part) {
        super(part);
        setLazyEnablementCalculation(false);
    }

    protected OperationType getOperationType() {
        return OperationType.PASTE;
    }

    protected void init() {
        setId(ID);
        setText("Paste");
        ISharedImages sharedImages = PlatformUI.getWorkbench().getSharedImages();
        setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
        // A separate disabled icon gives the greyed-out look whenever paste is unavailable.
        setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
    }
    
}
