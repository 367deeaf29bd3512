/*
 * A check-box action that writes the box's state into the "validated" property of every selected
 * text field. Each change is a SetPropertyCommand, and all of them go into one compound command
 * executed on the command stack. Selected items that are not graphical edit parts with text-field
 * models are skipped, both when commands are built and when enablement is computed. Enablement
 * also sets the check mark from the selected fields' validation flags.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.ITextField;
import com.norronia.ui.commands.SetPropertyCommand;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public class NoValidationAction extends SelectionAction {

    public static final String ID = NoValidationAction.class.getName();

    public NoValidationAction(IWorkbenchPart part) {
        super(part, IAction.AS_CHECK_BOX);
    }

    public void run() {
        CompoundCommand command = new CompoundCommand();
        Iterator it = getSelectedObjects().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof GraphicalEditPart) {
                GraphicalEditPart editPart = (GraphicalEditPart) obj;
                Object model = editPart.getModel();
                if (model instanceof ITextField) {
                    // Every text field gets the same value, the current checked state boxed as a
                    // Boolean.
                    command.add(new SetPropertyCommand(model, "validated", Boolean.valueOf(isChecked())));
                }
            }
        }
        // With one text field selected, unwrap() lets its single command run without the compound
        // wrapper.
        getCommandStack().execute(command.unwrap());
    }

    protected boolean calculateEnabled() {
        List selectedObjects = getSelectedObjects();
        if (CollectionUtils.isEmpty(selectedObjects)) {
            return false;
        }
        boolean enabled = false;
        // This flag is overwritten on each text field, so it ends up holding only the flag of the
        // last text field in selection order.
        boolean validated = false;
        Iterator it = selectedObjects.iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof GraphicalEditPart) {
                GraphicalEditPart editPart = (GraphicalEditPart) obj;
                Object model = editPart.getModel();
                if (model instanceof ITextField) {
                    enabled = true;
                    validated = ((ITextField) model).isValidated();
                }
            }
        }
        // For fields that are validated and then not validated, in that order, validated ends
        // false and the box is checked; when no text field is selected it is always unchecked.
        setChecked(enabled && !validated);
        return enabled;
    }

    protected void init() {
        setId(ID);
        setText("No Validation");
    }

}
