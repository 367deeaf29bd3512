/*
 * Supplies TextAlign.LEFT to the AbstractTextAlignAction base through getTextAlign; init registers
 * the fully qualified class name as the action ID and sets the label "Align Left".
 */
package com.norronia.ui.actions;

import com.norronia.core.model.TextAlign;

import org.eclipse.ui.IWorkbenchPart;

/**
 * <code>LeftAlignmentAction</code> aligns text to the left side.
 */
public class LeftAlignmentAction extends AbstractTextAlignAction
{
    public static final String ID = LeftAlignmentAction.class.getName();

    public LeftAlignmentAction(IWorkbenchPart part)
    {
        super(part);    
    }
    
    protected TextAlign getTextAlign()
    {
        return TextAlign.LEFT;
    }

    protected void init()
    {
        setId(ID);
        setText("Align Left");    
    }
    
}
