/*
 * Marks paragraphs as an unordered list by handing UNORDERED to AbstractListAction through
 * getListType. It registers itself by class name with the label "Dot bullet".
 */
package com.norronia.ui.actions;

import com.norronia.core.model.ParagraphListType;

import org.eclipse.ui.IWorkbenchPart;

public class UnorderedListAction extends AbstractListAction {

    public static final String ID = UnorderedListAction.class.getName();

    /**
     * The constructor.
     * @param workbenchPart
     */
    public UnorderedListAction( IWorkbenchPart workbenchPart ){
        super( workbenchPart );
    }

    @Override
    protected ParagraphListType getListType(){
        // This constant is all this subclass adds to the list behaviour it inherits.
        return ParagraphListType.UNORDERED;
    }

    /*
     * @see org.eclipse.gef.ui.actions.WorkbenchPartAction#init()
     */
    @Override
    protected void init(){
        setId( ID );
        setText( "Dot bullet" );
    }

}
