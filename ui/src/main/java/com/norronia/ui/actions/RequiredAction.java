/*
 * Toggles the required flag on selected form fields as one undoable step, shown as a check-box
 * action. calculateEnabled scans the selection for a graphical edit part whose model is an
 * AbstractField of an eligible kind, and also sets the check mark from that field's flag. run
 * walks the same selection with the same two tests. It builds one property command per eligible
 * field and executes them together on the command stack.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.AbstractField;
import com.norronia.core.model.AbstractTextField;
import com.norronia.core.model.AbstractToggleButton;
import com.norronia.core.model.ComboBox;
import com.norronia.core.model.FileField;
import com.norronia.core.model.ListBox;
import com.norronia.core.model.RadioGroup;
import com.norronia.ui.commands.SetPropertyCommand;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IWorkbenchPart;

public class RequiredAction extends SelectionAction {

    /*
     ********************************************************************
     * Static Fields
     ********************************************************************
     */

    public static final String ID = RequiredAction.class.getName();

    /*
     ********************************************************************
     * Constructors
     ********************************************************************
     */

    /**
     * The constructor.
     * @param workbenchPart
     */
    public RequiredAction( IWorkbenchPart workbenchPart ){
        // AS_CHECK_BOX makes the menu item show a check mark, which calculateEnabled keeps in step
        // with the field's current required value.
        super( workbenchPart, IAction.AS_CHECK_BOX );
    }

    /*
     ********************************************************************
     * Overridden Methods
     ********************************************************************
     */

    /*
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled(){
        List selectedObjects = getSelectedObjects();
        // An empty or null selection disables the action at once.
        if( CollectionUtils.isEmpty(selectedObjects) ){
            return false;
        }
        for( Iterator it = selectedObjects.iterator(); it.hasNext(); ){
            Object selectedObject = it.next();
            if( selectedObject instanceof GraphicalEditPart ){
                GraphicalEditPart part = (GraphicalEditPart) selectedObject;
                if( part.getModel() instanceof AbstractField ){
                    // The first eligible field decides both enablement and the check mark, and
                    // later selected fields are not read. With two fields where only the first is
                    // required, the box shows checked.
                    if( calculateEnabled(part.getModel()) ){
                        setChecked( ((AbstractField) part.getModel()).isRequired() );
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param object
     * @return Returns true if the model is a field kind that can be marked as required.
     */
    private boolean calculateEnabled( Object object ){
        // Only these model kinds qualify. An AbstractField of any other kind leaves the action
        // disabled unless another selected part qualifies.
        return ( object instanceof AbstractTextField
                 || object instanceof AbstractToggleButton
                 || object instanceof ComboBox
                 || object instanceof ListBox
                 || object instanceof RadioGroup
                 || object instanceof FileField
               );
    }

    /*
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
     */
    @Override
    protected void init(){
        setId( ID );
        setText( "Required Field" );
    }

    /*
     * @see org.eclipse.jface.action.Action#run()
     */
    @Override
    public void run(){
        // Collects every toggle so that a single undo reverts all selected fields together.
        CompoundCommand command = new CompoundCommand();
        List selectedObjects = getSelectedObjects();
        for( Iterator it = selectedObjects.iterator(); it.hasNext(); ){
            Object selectedObject = it.next();
            if( selectedObject instanceof GraphicalEditPart ){
                GraphicalEditPart part = (GraphicalEditPart) selectedObject;
                Object model = part.getModel();
                if( part.getModel() instanceof AbstractField ){
                    if( calculateEnabled(model) ){
                        // Each field's own value is negated. One required and one optional field
                        // therefore become one optional and one required, not both the same.
                        command.add( new SetPropertyCommand(
                                                             model,
                                                             "required",
                                                             new Boolean(
                                                                          !( (AbstractField) part.getModel() ).isRequired()
                                                             )
                        ) );
                    }
                }
            }
        }

        // unwrap passes the single command itself to the stack when only one field was toggled,
        // and the compound otherwise.
        getCommandStack().execute( command.unwrap() );
    }

}
