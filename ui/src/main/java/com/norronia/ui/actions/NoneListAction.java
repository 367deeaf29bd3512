/*
 * Sets ParagraphListType.NONE as the list type for the inherited list behaviour, and labels the
 * action "None" under an id taken from its class name.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.ParagraphListType;

import org.eclipse.ui.IWorkbenchPart;

public class NoneListAction extends AbstractListAction {

    /**
     * The fully qualified class name keeps this id distinct from those of the other list actions.
     */
    public static final String ID = NoneListAction.class.getName();

    public NoneListAction(IWorkbenchPart part) {
        super(part);
    }

    protected ParagraphListType getListType() {
        return ParagraphListType.NONE;
    }

    protected void init() {
        setId(ID);
        setText("None");
    }

}
