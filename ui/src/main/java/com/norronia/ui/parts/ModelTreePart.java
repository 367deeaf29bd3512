/*
 * Tree edit part for an outline view. Each model object becomes a node whose icon and text come
 * from a shared label provider, and whose children are the object's blocks or flows. While active,
 * it listens to its model object. A "blocks" or "flows" change rebuilds the children; any other
 * property refreshes only the node's image and text.
 */
package com.norronia.ui.parts;

import com.norronia.core.model.IBlockContainer;
import com.norronia.core.model.IFlowContainer;
import com.norronia.core.model.IModelObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.jface.viewers.ILabelProvider;

public class ModelTreePart extends AbstractTreeEditPart implements PropertyChangeListener {
    
    private ILabelProvider labelProvider;
    
    protected ModelTreePart(IModelObject modelObject, ILabelProvider labelProvider) {
        super(modelObject);
        // Rejected with IllegalArgumentException at construction, because refreshVisuals calls the
        // provider with no null check.
        Assert.isLegal(labelProvider != null, "The argument \"labelProvider\" cannot be null"); //$NON-NLS-1$
        this.labelProvider = labelProvider;
    }
    
    /**
     * The guard makes repeated activation harmless. Without it, the part would register as a
     * listener twice and handle each event twice.
     */
    public final void activate() {
        if (isActive()) {
            return;
        }
        super.activate();
        getModelObject().addPropertyChangeListener(this);
    }
    
    /**
     * The listener is removed before super.deactivate, mirroring the order in activate. Calling
     * this while inactive does nothing.
     */
    public final void deactivate() {
        if (!isActive()) {
            return;
        }
        getModelObject().removePropertyChangeListener(this);
        super.deactivate();
    }
    
    public void propertyChange(PropertyChangeEvent evt) {
        Assert.isLegal(evt != null, "The argument \"event\" cannot be null"); //$NON-NLS-1$
        String property = evt.getPropertyName();
        if ("blocks".equals(property) || "flows".equals(property)) {
            refreshChildren();
        } else {
            refreshVisuals();
        }
    }
    
    protected List getModelChildren() {
        List children;
        IModelObject modelObject = getModelObject();
        // Block containers are checked first, so an object that is both kinds of container shows
        // only its blocks.
        if (modelObject instanceof IBlockContainer) {
            children = ((IBlockContainer) modelObject).getBlocks();
        } else if (modelObject instanceof IFlowContainer) {
            children = ((IFlowContainer) modelObject).getFlows();
        } else {
            // Objects that contain neither blocks nor flows get the shared immutable empty list,
            // so they show no children.
            children = Collections.EMPTY_LIST;
        }
        return children;
    }
    
    protected final IModelObject getModelObject() {
        return (IModelObject) getModel();
    }
    
    protected void refreshVisuals() {
        setWidgetImage(labelProvider.getImage(getModelObject()));
        setWidgetText(labelProvider.getText(getModelObject()));
    }

}
