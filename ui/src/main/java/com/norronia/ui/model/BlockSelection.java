package com.norronia.ui.model;

import com.norronia.core.model.IBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Represents an immutable set of blocks.
 * 
 */
public class BlockSelection {

    /** The blocks */
    private List blocks = new ArrayList();

    /**
     * Initializes a new instance of the <code>BlockSelection</code> class.
     * 
     * @param block the block
     */
    public BlockSelection(IBlock block) {
        Assert.isLegal(block != null, "The argument \"block\" cannot be null");
        blocks.add(block);
    }

    /**
     * Initializes a new instance of the <code>BlockSelection</code> class.
     * 
     * @param selection the structured selection
     */
    public BlockSelection(IStructuredSelection selection) {
        // Every element must be an EditPart, or the cast fails. Edit parts whose model is not an
        // IBlock are skipped, so the result can be empty.
        Assert.isLegal(selection != null, "The argument \"selection\" cannot be null");
        for (Iterator i = selection.iterator(); i.hasNext();) {
            Object model = ((EditPart)i.next()).getModel();
            if (model instanceof IBlock) {
                blocks.add(model);
            }
        }
    }

    /**
     * Initializes a new instance of the <code>BlockSelection</code> class.
     * 
     * @param blocks the blocks
     */
    public BlockSelection(List blocks) {
        Assert.isLegal(blocks != null, "The argument \"blocks\" cannot be null");
        // The blocks are copied, so later changes to the caller's list do not affect this
        // selection.
        this.blocks.addAll(blocks);
    }

    /** {@inheritDoc} */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof BlockSelection) {
            BlockSelection other = (BlockSelection)obj;
            // List equality is order-sensitive: the same blocks in a different order are not
            // equal.
            return blocks.equals(other.blocks);
        } else {
            return false;
        }
    }

    /**
     * Returns the blocks.
     * 
     * @return the blocks
     */
    public List getBlocks() {
        // A read-only view keeps the selection immutable.
        return Collections.unmodifiableList(blocks);
    }

    /**
     * Returns null for an empty selection.
     */
    public IBlock getFirstBlock() {
        return (IBlock)(isEmpty() ? null : blocks.get(0));
    }

    /** {@inheritDoc} */
    public int hashCode() {
        return new HashCodeBuilder().append(blocks).toHashCode();
    }

    /**
     * Returns a flag indicating whether this selection contains any blocks.
     * 
     * @return <code>true</code> if there are no blocks in this selection; otherwise,
     *         <code>false</code>
     */
    public boolean isEmpty() {
        return blocks.isEmpty();
    }

    /**
     * Returns an instance of <code>IStructuredSelection</code> with the same blocks as this
     * <code>BlockSelection</code>.
     * 
     * @param viewer the edit part viewer
     * @return the <code>IStructuredSelection</code>
     */
    public IStructuredSelection toSelection(EditPartViewer viewer) {
        Assert.isLegal(viewer != null, "The argument \"viewer\" cannot be null");
        // Edit parts are looked up in the viewer's registry, keeping the order of the blocks.
        List editParts = new ArrayList(blocks.size());
        for (Iterator i = blocks.iterator(); i.hasNext();) {
            editParts.add(viewer.getEditPartRegistry().get(i.next()));
        }
        return new StructuredSelection(editParts);
    }

}
