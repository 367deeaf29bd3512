/*
 * Opens a spell checking dialog for whatever spell checking target the workbench part adapts to.
 * getTarget is called afresh in both calculateEnabled and run, so each follows the target the part
 * returns at that moment. The action is enabled only when such a target exists and reports that it
 * can be checked. run opens the dialog only if the dialog's own setup succeeds.
 */
package com.norronia.ui.actions;

import com.norronia.ui.spellchecking.ISpellCheckingTarget;
import com.norronia.ui.spellchecking.SpellCheckingDialog;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IWorkbenchPart;

public class SpellCheckingAction extends SelectionAction {

    /*
     ********************************************************************
     * Static Fields
     ********************************************************************
     */

    public static final String ID = ActionFactory.SPELL_CHECKING.getId();

    /*
     ********************************************************************
     * Constructors
     ********************************************************************
     */

    /**
     * Creates the spell checking action for the given part.
     * @param part part
     */
    public SpellCheckingAction( IWorkbenchPart part ){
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
        SpellCheckingDialog dialog = new SpellCheckingDialog(
                                                              getWorkbenchPart().getSite().getShell()
        );
        dialog.setTarget( getTarget() );

        // When initSpellChecking returns false, the dialog is never opened and the action ends
        // silently.
        if( dialog.initSpellChecking() ){
            dialog.open();
        }
    }

    /*
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled(){
        ISpellCheckingTarget target = getTarget();
        if( target != null && target.canSpellCheck() ){
            return true;
        }
        return false;
    }

    /*
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
     */
    @Override
    protected void init(){
        // Only the ID is set here; this class assigns no label text.
        super.setId( ID );
    }

    // Adapts the workbench part to a spell checking target; null if it has none
    private ISpellCheckingTarget getTarget(){
        // getAdapter returns null when the part offers no target, and calculateEnabled turns that
        // into a disabled action.
        return (ISpellCheckingTarget) getWorkbenchPart().getAdapter( ISpellCheckingTarget.class );
    }

}
