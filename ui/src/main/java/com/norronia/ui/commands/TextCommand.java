/*
 * A compound selection command labelled "Typing" whose begin and end selections are flow
 * selections. Being a CompoundCommand, it lets the custom stack join consecutive typing commands
 * when their children can join pairwise.
 */
package com.norronia.ui.commands;

import com.norronia.ui.model.FlowSelection;

public class TextCommand extends CompoundSelectionCommand implements ISelectionCommand {
    public TextCommand(FlowSelection beginSelection) {
        super(beginSelection);
        setLabel("Typing");
    }

    public TextCommand(FlowSelection beginSelection, FlowSelection endSelection) {
        super(beginSelection, endSelection);
        setLabel("Typing");
    }

}
