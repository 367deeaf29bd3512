/*
 * Supplies right alignment to AbstractTextAlignAction through the getTextAlign hook and registers
 * the action under its own class name with the label "Align Right". Everything else comes from the
 * base class.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.TextAlign;

import org.eclipse.ui.IWorkbenchPart;

public class RightAlignmentAction extends AbstractTextAlignAction {

    /*
     ********************************************************************
     * Static Fields
     ********************************************************************
     */

    public static final String ID = RightAlignmentAction.class.getName();

    /*
     ********************************************************************
     * Constructors
     ********************************************************************
     */

    /**
     * The constructor.
     * @param workbenchPart
     */
    public RightAlignmentAction( IWorkbenchPart workbenchPart ){
        super( workbenchPart );
    }

    /*
     ********************************************************************
     * Overridden Methods
     ********************************************************************
     */

    /*
     * @see com.norronia.ui.actions.AbstractTextAlignAction#getTextAlign()
     */
    @Override
    protected TextAlign getTextAlign(){
        // This constant is the only behaviour this subclass adds to what it inherits.
        return TextAlign.RIGHT;
    }

    /*
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
     */
    @Override
    protected void init(){
        // Using the class name as the ID gives each action class its own key in the action
        // registry.
        setId( ID );
        setText( "Align Right" );
    }

}
