/*
 * Adds a block to a container, either at a given position or at the end, and removes the same
 * block again on undo.
 */
package com.norronia.ui.commands;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBlockContainer;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;

public class AddBlockCommand extends Command {
    private IBlock child;
    private int index;
    private IBlockContainer parent;

    public AddBlockCommand(IBlockContainer parent, IBlock child) {
        this(parent, child, -1);
    }
    
    /**
     * The index isn't checked here, so any negative value appends, including the -1 passed by the
     * two-argument constructor.
     */
    public AddBlockCommand(IBlockContainer parent, IBlock child, int index) {
        Assert.isLegal(parent != null, "The argument \"parent\" cannot be null");
        Assert.isLegal(child != null, "The argument \"child\" cannot be null");

        this.parent = parent;
        this.child = child;
        this.index = index;
    }
    
    @Override
    public void execute() {
        // a negative index appends the block at the end
        if (index >= 0)
            parent.addBlock(child, index);
        else
            parent.addBlock(child);
    }

    @Override
    public void undo() {
        // Undo removes the child itself rather than a position, so it works for an appended block
        // as well as an inserted one.
        parent.removeBlock(child);
    }

}
