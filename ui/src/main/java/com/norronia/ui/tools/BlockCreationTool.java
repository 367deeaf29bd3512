/*
 * Adds two behaviours to the GEF creation tool for blocks. After a creation completes, the viewer
 * scrolls to the new object's edit part. When no drag is in progress, the request location is
 * snapped through the target's SnapToHelper unless Alt is held, and the request size is taken from
 * the new IBlock through BlockUtils.
 */
package com.norronia.ui.tools;

import com.norronia.core.model.IBlock;
import com.norronia.ui.model.BlockUtils;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;

public class BlockCreationTool
    extends CreationTool 
{
    
    public BlockCreationTool() {
    }
    
    public BlockCreationTool(CreationFactory factory) {
        super(factory);
    }
        
    protected void performCreation(int button) {
        super.performCreation(button);        
        // Reveals in the viewer where the creation happened.
        revealAddedObject(getCurrentViewer());
    }
    
    /**
     * Does nothing if the request has no new object or the registry has no edit part for it.
     */
    protected void revealAddedObject(EditPartViewer viewer) {    
        Assert.isLegal(viewer != null, "The argument \"viewer\" cannot be null");
        Object model = getCreateRequest().getNewObject();
        if (model != null) {
            Object editpart = viewer.getEditPartRegistry().get(model);
            if (editpart instanceof EditPart) {
                // Flushes pending viewer updates before revealing, so the scroll uses the current
                // layout.
                viewer.flush();    
                viewer.reveal((EditPart)editpart);
            }
        }        
    }
    
    protected void updateTargetRequest() {

        super.updateTargetRequest();
        // While a size drag is in progress, the size and location set by the superclass stay as
        // they are.
        if (isInState(STATE_DRAG_IN_PROGRESS)) {
            return;
        }

        CreateRequest request = getCreateRequest();
        
        // Holding Alt skips snapping and keeps the raw pointer location.
        if (!getCurrentInput().isAltKeyDown()) {
            EditPart targetEditPart = getTargetEditPart();                
            if (targetEditPart != null) {
                SnapToHelper snapToHelper = (SnapToHelper)targetEditPart.getAdapter(SnapToHelper.class);
                if (snapToHelper != null) {
                    Dimension moveDelta = getDragMoveDelta();
                    PrecisionPoint preciseDelta = new PrecisionPoint(moveDelta.width, moveDelta.height);
                    // The same point is passed as input and output, so snapPoint adjusts the drag
                    // delta in place and the snapped delta is then added to the start location.
                    snapToHelper.snapPoint(request, SnapToHelper.HORIZONTAL | SnapToHelper.VERTICAL, preciseDelta, preciseDelta);
                    request.setLocation(getStartLocation().translate(preciseDelta));                    
                }
            }            
        }
                                
        Object newObject = request.getNewObject();       
        if (newObject instanceof IBlock) {
            IBlock block = (IBlock)newObject;
            // Requests for IBlock objects take their size from the block itself, converted by
            // BlockUtils.
            request.setSize(BlockUtils.convertSize(block, block.getSize()));                                    
        }
                    
    }
    
}
