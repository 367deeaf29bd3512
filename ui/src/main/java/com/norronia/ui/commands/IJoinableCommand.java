package com.norronia.ui.commands;

import org.eclipse.gef.commands.Command;

/**
 * Lets a command absorb a later compatible command instead of being stacked separately.
 */
public interface IJoinableCommand extends ICommand {
    boolean canJoin(IJoinableCommand command);

    Command join(IJoinableCommand command);

}
