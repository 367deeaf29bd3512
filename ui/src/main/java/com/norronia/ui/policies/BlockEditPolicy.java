/*
 * Builds the delete command for a block, including the cleanup needed because the form's admin
 * page settings and other text fields may point at fields inside that block. Before the block
 * itself is removed, its model tree is visited and a clearing command is added for each such
 * reference: search-field entries, the confirmation email field, and any text field whose match
 * field is being deleted. All of these go into one CompoundCommand, so they execute and undo
 * together with the removal.
 */
package com.norronia.ui.policies;

import com.norronia.core.model.AdminPageSettings;
import com.norronia.core.model.Form;
import com.norronia.core.model.IBlock;
import com.norronia.core.model.IField;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IModelVisitor;
import com.norronia.core.model.ITextField;
import com.norronia.core.model.util.FieldUtils;
import com.norronia.ui.commands.RemoveBlockCommand;
import com.norronia.ui.commands.RemoveSearchFieldCommand;
import com.norronia.ui.commands.SetPropertyCommand;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.functors.InstanceofPredicate;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

public class BlockEditPolicy extends ComponentEditPolicy {
    @SuppressWarnings("unchecked")
    @Override
    protected Command createDeleteCommand(GroupRequest deleteRequest) {
        Assert.isLegal(deleteRequest != null,
                        "The argument \"request\" cannot be null");
        EditPart host = getHost();
        final Object model = host.getModel();
        // Hosts whose model is not a block cannot be deleted through this policy.
        if (!(model instanceof IBlock))
            return UnexecutableCommand.INSTANCE;
        
        final IBlock block = (IBlock)model;
        Form form = block.getForm();
        final CompoundCommand result = new CompoundCommand();
    
        final AdminPageSettings adminPageSettings = form
                        .getAdminPageSettings();
        final ITextField confirmationEmailField = adminPageSettings
                        .getConfirmationEmailField();
        final List searchFields = adminPageSettings.getSearchFields();
        // Every text field of the whole form is gathered once, before visiting, so that match
        // fields pointing into the deleted block can be found from anywhere in the form.
        final List tmpTextFields = FieldUtils.findFields(form,  InstanceofPredicate.getInstance(ITextField.class));
        block.accept(new IModelVisitor() {
            public boolean visit(IModelObject obj) {
                if (obj instanceof IField) {
                    IField field = (IField)obj;
                    // A field is removed from the search fields only if it is searchable and
                    // actually present in the list.
                    if (field.isSearchable() && searchFields.contains(field)) {
                        result.add(new RemoveSearchFieldCommand(adminPageSettings,
                                                        field));
                    }
    
                    if (field instanceof ITextField) {
                        if (field.equals(confirmationEmailField)) {
                            result.add(new SetPropertyCommand(adminPageSettings,
                                                            "confirmationEmailField",
                                                            null));
                        }
    
                        // Several text fields can name the same match field, and each of them gets
                        // its own clearing command.
                        for (Iterator it = tmpTextFields.iterator(); it.hasNext();) {
                            ITextField textField = (ITextField)it.next();
                            if (field.equals(textField.getMatchField())) {
                                result.add(new SetPropertyCommand(textField,
                                                                "matchField",
                                                                null));
                            }
                        }
                    }
                }
                return true;
            }
        });
    
        // Added last, so every reference has been cleared before the block is removed.
        result.add(new RemoveBlockCommand(block));
        return result.unwrap();
    }
}
