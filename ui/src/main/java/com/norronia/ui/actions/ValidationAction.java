/*
 * Edits the validation settings of a selected text field through a ValidationDialog and applies
 * the choices as one undoable command. The first edit part in the selection drives everything:
 * calculateEnabled enables the action only when its model is an ITextField, and run relies on that
 * to cast the model without checking. After OK, alert and type are always written. matchType, and
 * then either matchField or matchString, are written only for the types that use them.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.ITextField;
import com.norronia.core.model.TextFieldMatchType;
import com.norronia.core.model.TextFieldType;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.properties.dialogs.ValidationDialog;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;

public class ValidationAction extends SelectionAction {

    /*
     ********************************************************************
     * Static Fields
     ********************************************************************
     */

    public static final String ID = ValidationAction.class.getName();

    /*
     ********************************************************************
     * Constructors
     ********************************************************************
     */

    /**
     * Creates the validation options action for the given part.
     * @param part part
     */
    public ValidationAction( IWorkbenchPart part ){
        super( part );
    }

    /*
     ********************************************************************
     * Overridden Methods
     ********************************************************************
     */

    /*
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run(){
        // This is the same part that calculateEnabled tested, since both go through getFirstPart.
        EditPart part = getFirstPart();

        // The cast assumes the enablement check passed; run has no test of its own.
        ITextField field = (ITextField) part.getModel();

        // The dialog receives the field being edited, and its parent shell comes from the part's
        // viewer control.
        ValidationDialog dialog = new ValidationDialog( part.getViewer().getControl().getShell(), field );
        int result = dialog.open();
        // Cancelling or closing the dialog leaves the model untouched, and nothing is pushed to
        // the command stack.
        if( result != Window.OK ){
            return;
        }

        // Grouping the property commands lets one undo restore every setting the dialog changed.
        CompoundCommand compoundCommand = new CompoundCommand();

        // Alert
        compoundCommand.add(
                             new SetPropertyCommand(
                                                     field,
                                                     "alert",
                                                     dialog.getAlert()
                             )
        );

        // Type
        TextFieldType type = dialog.getFieldType();
        // Type is written before the match settings, because the compound runs its commands in the
        // order they were added.
        compoundCommand.add(
                             new SetPropertyCommand(
                                                     field,
                                                     "type",
                                                     type
                             )
        );

        // For a type other than MATCH, the stored matchType, matchField and matchString are left
        // as they were, not cleared.
        if( type == TextFieldType.MATCH ){
            // Match Type
            TextFieldMatchType matchType = dialog.getMatchType();
            compoundCommand.add(
                                 new SetPropertyCommand(
                                                         field,
                                                         "matchType",
                                                         matchType
                                 )
            );

            // With type MATCH and matchType FIELD, the compound holds four commands: alert, type,
            // matchType and matchField. A match type other than FIELD or STRING stops at three
            // commands.
            if( matchType == TextFieldMatchType.FIELD ){
                // Match Field
                compoundCommand.add(
                                     new SetPropertyCommand(
                                                             field,
                                                             "matchField",
                                                             dialog.getMatchField()
                                     )
                );
            }else if( matchType == TextFieldMatchType.STRING ){
                // Match String
                compoundCommand.add(
                                     new SetPropertyCommand(
                                                             field,
                                                             "matchString",
                                                             dialog.getMatchString()
                                     )
                );
            }
        }

        // There are always at least two commands here, so unwrap returns the compound itself and
        // it is executed as one step.
        getCommandStack().execute( compoundCommand.unwrap() );
    }

    /*
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled(){
        // getFirstPart returns null when nothing in the selection is an EditPart, and that
        // disables the action.
        EditPart part = getFirstPart();
        if( part == null ){
            return false;
        }
        return part.getModel() instanceof ITextField;
    }

    /*
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
     */
    @Override
    protected void init(){
        super.setId( ID );
        super.setText( "Other Validation Options..." );
        super.setToolTipText( "Other Validation Options" );
    }

    private EditPart getFirstPart(){
        List parts = getSelectedObjects();
        // Only the first EditPart counts, so selecting several fields edits just the first one in
        // selection order.
        for( int i = 0; i < parts.size(); i++ ){
            Object obj = parts.get( i );
            if( obj instanceof EditPart ){
                return (EditPart) obj;
            }
        }
        return null;
    }
}
