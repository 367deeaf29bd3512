package com.norronia.ui.model;

import com.norronia.core.model.FlowBlock;
import com.norronia.ui.text.ITextEditPart;
import com.norronia.ui.text.TextSelection;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Represents an immutable selection within a flow block. This differs from a
 * <code>TextSelection</code> in that it does not refer to a view, making it easier to work with
 * when disconnected from the view layer.
 * 
 */
public class FlowSelection extends BlockSelection {

    /** The end location */
    private FlowLocation endLocation;
    /** The start location */
    private FlowLocation startLocation;
    /** The trailing edge flag */
    private boolean      trailing;

    /**
     * Initializes a new instance of the <code>FlowSelection</code> class.
     * 
     * @param flowBlock the flow block
     * @param location the location
     */
    public FlowSelection(FlowBlock flowBlock, FlowLocation location) {
        // A collapsed selection (caret) at one location, on the leading edge.
        this(flowBlock, location, location, false);
    }

    /**
     * Initializes a new instance of the <code>FlowSelection</code> class.
     * 
     * @param flowBlock the flow block
     * @param startLocation the starting location
     * @param endLocation the ending location
     * @param trailing a flag indicating whether the end location falls on the trailing half of the
     *            associated displayed character
     */
    public FlowSelection(FlowBlock flowBlock, FlowLocation startLocation, FlowLocation endLocation,
            boolean trailing) {
        super(flowBlock);
        Assert.isLegal(startLocation != null, "The argument \"startLocation\" cannot be null");
        Assert.isLegal(startLocation != null, "The argument \"endLocation\" cannot be null");
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.trailing = trailing;
    }

    /**
     * Initializes a new instance of the <code>FlowSelection</code> class.
     * 
     * @param textSelection the text selection
     */
    public FlowSelection(TextSelection textSelection) {
        // The text selection is treated as a structured selection to collect the block. Its
        // locations are copied into FlowLocation so no view state is kept.
        super(textSelection);
        this.startLocation = new FlowLocation(textSelection.getStartLocation());
        this.endLocation = new FlowLocation(textSelection.getEndLocation());
        this.trailing = textSelection.isTrailing();
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof FlowSelection) {
            FlowSelection other = (FlowSelection)obj;
            // Also compares the blocks through the superclass, so the same locations in different
            // flow blocks are not equal.
            return (super.equals(other) && startLocation.equals(other.startLocation)
                    && endLocation.equals(other.endLocation) && (trailing == other.trailing));
        } else {
            return false;
        }
    }

    /**
     * Returns the end location.
     * 
     * @return the end location
     */
    public FlowLocation getEndLocation() {
        return endLocation;
    }

    /**
     * Returns the flow block.
     * 
     * @return the flow block
     */
    public FlowBlock getFlowBlock() {
        // The first block is taken to be a FlowBlock; this is null if the selection holds no
        // block.
        return (FlowBlock)getFirstBlock();
    }

    /**
     * Returns the start location.
     * 
     * @return the start location
     */
    public FlowLocation getStartLocation() {
        return startLocation;
    }

    /** {@inheritDoc} */
    public int hashCode() {
        // Includes the superclass hash, matching equals.
        return new HashCodeBuilder().append(super.hashCode()).append(startLocation).append(
            endLocation).append(trailing).toHashCode();
    }

    /**
     * Returns the trailing edge flag.
     * 
     * @return the trailing edge flag
     */
    public boolean isTrailing() {
        return trailing;
    }

    /**
     * Converts this <code>FlowSelection</code> to a <code>TextSelection</code>.
     * 
     * @param viewer the edit part viewer
     * @return the <code>TextSelection</code>
     */
    public IStructuredSelection toSelection(EditPartViewer viewer) {
        Assert.isLegal(viewer != null, "The argument \"viewer\" cannot be null");
        // The flow block's edit part must be an ITextEditPart, and locations are converted against
        // this viewer. The result is therefore only valid for the viewer passed in.
        return new TextSelection((ITextEditPart)viewer.getEditPartRegistry().get(getFirstBlock()),
            startLocation.toTextLocation(viewer), endLocation.toTextLocation(viewer), trailing);
    }

}
