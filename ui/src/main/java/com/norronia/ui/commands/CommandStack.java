/*
 * Extends the GEF command stack so that consecutive edits merge into the top undo entry instead of
 * each becoming a new entry. A joinable command joins the previous one. A compound command joins a
 * previous compound of the same size when each pair of children can join. A pending command equal
 * to the top entry is simply run again. In all three cases the previous entry is executed again
 * and nothing new is pushed, so one undo reverts the whole series. Null, unexecutable and all
 * other commands go to the base stack.
 */
package com.norronia.ui.commands;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

public class CommandStack extends org.eclipse.gef.commands.CommandStack {
    public CommandStack() {
    }

    @Override
    public void execute(Command command) {
        if (command != null && command.canExecute()) {
            Command previousCommand = getUndoCommand();

            if (previousCommand != null) {

                if (command instanceof CompoundCommand) {

                    if (previousCommand instanceof CompoundCommand
                            && canJoin((CompoundCommand) previousCommand, (CompoundCommand) command)) {

                        // merge into the previous command instead of pushing a new one
                        join((CompoundCommand) previousCommand, (CompoundCommand) command);
                        // After joining, the previous entry runs again so its children apply the
                        // merged values, and it stays the single top entry.
                        previousCommand.execute();
                        return;
                    }
                }

                else {

                    if (canJoin(previousCommand, command)) {
                        join(previousCommand, command);
                        previousCommand.execute();
                        return;
                    }

                    // This case is reached only when the command can't join the top entry. Running
                    // the pending command again applies the commands that were added to it since,
                    // all under the same undo entry.
                    if (command instanceof PendingCommand && previousCommand.equals(command)) {
                        previousCommand.execute();
                        return;
                    }
                }
            }
        }

        super.execute(command);
    }

    private boolean canJoin(Command command1, Command command2) {
        if (command1 instanceof IJoinableCommand && command2 instanceof IJoinableCommand
                && ((IJoinableCommand) command1).canJoin((IJoinableCommand) command2))
            return true;

        return false;
    }

    private boolean canJoin(CompoundCommand command1, CompoundCommand command2) {
        int commandCount;

        // Compounds of different sizes never join. For example, a two-command compound after a
        // three-command compound is pushed separately.
        if ((commandCount = command1.size()) != command2.size())
            return false;

        List commands1 = command1.getCommands();
        List commands2 = command2.getCommands();

        for (int i = 0; i < commandCount; i++)
            if (!canJoin((Command) commands1.get(i), (Command) commands2.get(i)))
                return false;

        return true;
    }

    /**
     * The casts need both commands to be IJoinableCommand, so callers must check canJoin first.
     */
    private void join(Command command1, Command command2) {
        ((IJoinableCommand) command1).join((IJoinableCommand) command2);
    }

    private void join(CompoundCommand command1, CompoundCommand command2) {
        int size = command1.size();
        List commands1 = command1.getCommands();
        List commands2 = command2.getCommands();

        // The size is read from command1 only, because canJoin has already checked that both sizes
        // are equal.
        for (int i = 0; i < size; i++)
            join((Command) commands1.get(i), (Command) commands2.get(i));
    }

}
