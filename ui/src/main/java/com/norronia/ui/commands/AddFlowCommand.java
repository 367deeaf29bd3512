/*
 * Adds a flow to a container, either at a given position or at the end, and removes the same flow
 * again on undo.
 */
package com.norronia.ui.commands;

import com.norronia.core.model.IFlow;
import com.norronia.core.model.IFlowContainer;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;

public class AddFlowCommand extends Command {
    private IFlow child;
    private int index;
    private IFlowContainer parent;

    public AddFlowCommand(IFlowContainer parent, IFlow child) {
        this(parent, child, -1);
    }
    
    /**
     * Only -1 and non-negative indexes are accepted, so -1 is the only value that appends, and -1
     * is what the two-argument constructor passes.
     */
    public AddFlowCommand(IFlowContainer parent, IFlow child, int index) {
        Assert.isLegal(parent != null, "The argument \"parent\" cannot be null");
        Assert.isLegal(child != null, "The argument \"child\" cannot be null");
        Assert.isLegal(index >= -1, "The argument \"index\" cannot be less than -1");

        this.parent = parent;
        this.child = child;
        this.index = index;
    }
    
    @Override
    public void execute() {
        // an index of -1 appends the flow at the end
        if (index >= 0)
            parent.addFlow(child, index);
        else
            parent.addFlow(child);
    }

    @Override
    public void undo() {
        // Undo removes the child itself rather than a position, so it works whether the flow was
        // inserted or appended.
        parent.removeFlow(child);
    }

}
