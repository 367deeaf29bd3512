/*
 * Removes a field from the settings' search fields and puts it back at its former position on
 * undo.
 */
package com.norronia.ui.commands;

import com.norronia.core.model.AdminPageSettings;
import com.norronia.core.model.IField;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;

public class RemoveSearchFieldCommand extends Command {
    private IField field;
    private int index;
    private AdminPageSettings settings;

    public RemoveSearchFieldCommand(AdminPageSettings settings, IField field) {
        Assert.isLegal(settings != null, "The argument \"settings\" cannot be null");
        Assert.isLegal(field != null, "The argument \"field\" cannot be null");

        this.settings = settings;
        this.field = field;
    }

    @Override
    public void execute() {
        // The position must be read before removal. indexOf returns the first equal entry and
        // returns -1 when the field is not in the list.
        index = settings.getSearchFields().indexOf(field);
        settings.removeSearchField(field);
    }

    @Override
    public void undo() {
        // The recorded index puts the field back in its old order. For example, a field at
        // position 2 of four returns to position 2.
        settings.addSearchField(field, index);
    }

}
