/*
 * Sets ParagraphListType.ORDERED as the list type for the inherited list behaviour, and labels the
 * action "Numbering" under an id taken from its class name.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.ParagraphListType;

import org.eclipse.ui.IWorkbenchPart;

public class OrderedListAction extends AbstractListAction {

    /**
     * The class name keeps this id distinct from the ids of the other list actions.
     */
    public static final String ID = OrderedListAction.class.getName();

    public OrderedListAction(IWorkbenchPart part) {
        super(part);
    }

    protected ParagraphListType getListType() {
        return ParagraphListType.ORDERED;
    }

    protected void init() {
        setId(ID);
        setText("Numbering");
    }

}
