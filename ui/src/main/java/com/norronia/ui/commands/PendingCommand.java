/*
 * Collects commands in a pending list and applies them when it is executed, so the same instance
 * can be executed again after more commands are added. Each run merges a joinable command into the
 * last applied one and moves every other command to the applied list, then empties the pending
 * list. Undo walks the applied commands from last to first, and redo walks them from first to
 * last.
 */
package com.norronia.ui.commands;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;

public class PendingCommand extends Command implements ICommand {
    /**
     * These are the commands already executed, in order. They are never cleared here, so they keep
     * growing across repeated executions.
     */
    protected List appliedCommands = new ArrayList();
    protected List pendingCommands = new ArrayList();
    /**
     * This value lasts across execute calls, so a command added later can still join one applied
     * in an earlier run.
     */
    private Command lastAppliedCommand;

    public PendingCommand() {

    }

    public PendingCommand(String label) {
        super(label);
    }

    public void add(Command command) {
        Assert.isLegal(command != null, "The argument \"command\" cannot be null");
        pendingCommands.add(command);
    }

    /**
     * A null argument fails this check too, because instanceof is false for null.
     */
    public void add(ICommand command) {
        Assert.isLegal(command instanceof Command, "The argument \"command\" must be instance of "
                + Command.class);

        add((Command) command);
    }

    @Override
    public boolean canExecute() {
        // With nothing pending there is nothing to run, so a repeated execution has to add
        // commands first.
        if (pendingCommands.isEmpty())
            return false;

        for (Iterator it = pendingCommands.iterator(); it.hasNext();) {
            Command command = (Command) it.next();

            if (!command.canExecute())
                return false;
        }

        return true;
    }

    @Override
    public boolean canUndo() {
        // An undo is refused until at least one command has been applied.
        if (appliedCommands.isEmpty())
            return false;

        for (Iterator it = appliedCommands.iterator(); it.hasNext();) {
            Command command = (Command) it.next();

            if (!command.canUndo())
                return false;
        }

        return true;
    }

    @Override
    public void dispose() {
        for (Iterator it = appliedCommands.iterator(); it.hasNext();) {
            Command command = (Command) it.next();
            command.dispose();
        }

        pendingCommands.clear();
    }

    @Override
    public void execute() {
        for (Iterator it = pendingCommands.iterator(); it.hasNext();) {
            Command command = (Command) it.next();

            // joinable commands are merged into the last applied one
            if (command instanceof IJoinableCommand && lastAppliedCommand instanceof IJoinableCommand
                    && ((IJoinableCommand) lastAppliedCommand).canJoin((IJoinableCommand) command)) {
                ((IJoinableCommand) lastAppliedCommand).join((IJoinableCommand) command);
                // The merged command runs again with its new values, and the applied list keeps
                // its size. For example, two joinable property sets on one property leave a single
                // applied entry.
                lastAppliedCommand.execute();
            }

            else {
                command.execute();
                appliedCommands.add(lastAppliedCommand = command);
            }
        }

        // Pending commands are cleared only after the loop, so a command that throws leaves the
        // commands after it still pending.
        pendingCommands.clear();
    }

    @Override
    public void redo() {
        for (Iterator it = appliedCommands.iterator(); it.hasNext();) {
            Command command = (Command) it.next();
            command.redo();
        }
    }

    @Override
    public void undo() {
        // The applied commands are undone in reverse order, so that later changes are reverted
        // before the earlier changes they may build on.
        for (ListIterator it = appliedCommands.listIterator(appliedCommands.size()); it.hasPrevious();) {
            Command command = (Command) it.previous();
            command.undo();
        }
    }

}
