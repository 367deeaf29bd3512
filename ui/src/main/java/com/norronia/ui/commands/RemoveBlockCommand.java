/*
 * Removes a block from whatever parent it has when executed, and puts the block back at the same
 * position on undo.
 */
package com.norronia.ui.commands;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.IBlockContainer;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;

public class RemoveBlockCommand extends Command {
    private IBlock block;
    private int index;
    private IBlockContainer parent;

    public RemoveBlockCommand(IBlock block) {
        Assert.isLegal(block != null, "The argument \"block\" cannot be null");
        this.block = block;
    }

    @Override
    public void execute() {
        // The parent and index are read at execution time and not at construction, so they reflect
        // where the block is when it is removed. The block must have a parent by then.
        parent = block.getParent();
        index = parent.getIndexOf(block);
        parent.removeBlock(block);
    }

    @Override
    public void undo() {
        parent.addBlock(block, index);
    }

}
