/*
 * Removes a flow from its current parent and reinserts it at the position it had when the flow is
 * undone.
 */
package com.norronia.ui.commands;

import com.norronia.core.model.IFlow;
import com.norronia.core.model.IFlowContainer;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;

public class RemoveFlowCommand extends Command {
    private IFlow flow;
    private int index;
    private IFlowContainer parent;

    public RemoveFlowCommand(IFlow flow) {
        Assert.isLegal(flow != null, "The argument \"flow\" cannot be null");
        this.flow = flow;
    }

    @Override
    public void execute() {
        // The parent and index are captured just before removal, so undo restores the flow's exact
        // position even if it moved after the command was created.
        parent = flow.getParent();
        index = parent.getIndexOf(flow);
        parent.removeFlow(flow);
    }

    @Override
    public void undo() {
        parent.addFlow(flow, index);
    }

}
