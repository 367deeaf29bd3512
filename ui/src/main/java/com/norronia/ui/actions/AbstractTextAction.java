package com.norronia.ui.actions;

import com.norronia.core.model.FlowBlock;
import com.norronia.ui.model.FlowSelection;
import com.norronia.ui.text.TextSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;

/**
 * <code>AbstractTextAction</code> is the base class for some text
 * editting actions.
 * <p>
 * As the function of the action can not scatter in the distinct
 * <code>Flow</code> objects, there must be a mechanism in the editor
 * to aggregate all the text fragments in the text selection. In Seagreen
 * Editor, this responsibility is assumed by the <code>FlowBlock</code>
 * object.
 * </p>
 * 
 * @see TextSelection
 */
public abstract class AbstractTextAction extends SelectionAction
{
	/**
	 * Creates an <code>AbstractTextAction</code> with specific part.
	 * 
	 * @param part the <code>IWorkbenchPart</code>
	 * @throws IllegalArgumentException if <code>part</code> is
	 * <code>null</code>
	 */
	protected AbstractTextAction(IWorkbenchPart part)
	{
		super(part);
	}
	
	/**
	 * Creates an <code>AbstractTextAction</code> with specific part
	 * and style.
	 * 
	 * @param part the <code>IWorkbenchPart</code>
	 * @param style the action style
	 * @throws IllegalArgumentException if <code>part</code> is
	 * <code>null</code>
	 */
	protected AbstractTextAction(IWorkbenchPart part, int style)
	{
		super(part, style);
	}
	
	/**
	 * Returns text selection from selection if any exists.
	 * 
	 * @return selection as a <code>TextSelection</code>
	 */
	protected TextSelection getTextSelection()
	{
		ISelection selection = getSelection();
		if (selection instanceof TextSelection)
			return (TextSelection)selection;
		// Callers must handle null when the current selection is not a text selection.
		return null;
	}
	
	/**
	 * Returns selected <code>Paragraph</code> objects as a
	 * <code>List</code>.
	 * 
	 * @return the selected <code>Paragraph</code> objects or
	 * <code>Collections#EMPTY_LIST</code>
	 */
	protected List getSelectedParagraphs()
	{
		TextSelection selection = getTextSelection();
		if (selection == null)
			return Collections.EMPTY_LIST;
		FlowSelection fs = new FlowSelection(selection);
		FlowBlock flowBlock = fs.getFlowBlock();
		
		// Both ends are looked up as indexes within the same flow block. The range below assumes
		// the start location's paragraph comes no later than the end's.
		int startIndex = flowBlock.getIndexOf(
			fs.getStartLocation().getFlow().getParagraph());
		int endIndex = flowBlock.getIndexOf(
			fs.getEndLocation().getFlow().getParagraph());
		
		// The range is inclusive, so start 2 and end 4 gives capacity 3.
		ArrayList paragraphs =
			new ArrayList(endIndex - startIndex + 1);
		for (int i = startIndex; i <= endIndex; ++i)
			paragraphs.add(flowBlock.getFlow(i));
		
		return paragraphs;
	}
}
