/*
 * Declares the operations of GEF's Command, so that the interfaces here can extend it.
 */
package com.norronia.ui.commands;

public interface ICommand {
    boolean canExecute();

    boolean canUndo();

    void dispose();

    void execute();

    String getLabel();

    void redo();

    void setLabel(String label);

    void undo();

}
