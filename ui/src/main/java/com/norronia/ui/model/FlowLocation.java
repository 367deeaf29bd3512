package com.norronia.ui.model;

import com.norronia.core.model.IFlow;
import com.norronia.ui.text.ITextEditPart;
import com.norronia.ui.text.TextLocation;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPartViewer;

/**
 * Represents an immutable location within an flow block. This differs from a
 * <code>TextLocation</code> in that it does not refer to any view, making it easier to work with
 * when disconnected from the view layer.
 * 
 */
public class FlowLocation {

    /** The flow block */
    private IFlow flow;
    /** The offset */
    private int   offset;

    /**
     * Initializes a new instance of the <code>FlowLocation</code> class.
     * 
     * @param flow the flow block
     * @param offset the offset
     */
    public FlowLocation(IFlow flow, int offset) {
        // Value object naming an offset within a flow block. Two locations are equal when their
        // flow and offset are equal.
        Assert.isLegal(flow != null, "The argument \"flow\" cannot be null");
        Assert.isLegal(offset >= 0, "The argument \"offset\" cannot be negative");
        this.flow = flow;
        this.offset = offset;
    }

    /**
     * Initializes a new instance of the <code>FlowLocation</code> class.
     * 
     * @param textLocation the text location
     */
    public FlowLocation(TextLocation textLocation) {
        Assert.isLegal(textLocation != null, "The argument \"textLocation\" cannot be null");
        // The cast assumes the text part's model is an IFlow. This constructor does not check the
        // offset for being negative.
        flow = (IFlow)textLocation.getPart().getModel();
        offset = textLocation.getOffset();
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof FlowLocation) {
            FlowLocation other = (FlowLocation)obj;
            // The flow is compared with equals, and hashCode uses the same two fields, so equal
            // locations hash alike.
            return (flow.equals(other.flow) && (offset == other.offset));
        } else {
            return false;
        }
    }

    /**
     * Returns the flow block.
     * 
     * @return the flow block
     */
    public IFlow getFlow() {
        return flow;
    }

    /**
     * Returns the offset.
     * 
     * @return the offset
     */
    public int getOffset() {
        return offset;
    }

    /** {@inheritDoc} */
    public int hashCode() {
        return new HashCodeBuilder().append(flow).append(offset).toHashCode();
    }

    /**
     * Converts this <code>FlowLocation</code> to a <code>TextLocation</code>.
     * 
     * @param viewer the edit part viewer
     * @return the <code>TextLocation</code>
     */
    public TextLocation toTextLocation(EditPartViewer viewer) {
        Assert.isLegal(viewer != null, "The argument \"viewer\" cannot be null");
        // The edit part registered for the flow in this viewer is looked up. The registry lookup
        // yields null when the flow has no edit part there, and the cast assumes any part found is
        // an ITextEditPart.
        return new TextLocation((ITextEditPart)viewer.getEditPartRegistry().get(flow), offset);
    }

}
