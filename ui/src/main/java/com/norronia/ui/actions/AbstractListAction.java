package com.norronia.ui.actions;

import com.norronia.core.model.Paragraph;
import com.norronia.core.model.ParagraphListType;
import com.norronia.ui.commands.SetPropertyCommand;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

/**
 * <code>AbstractListAction</code> is the base class for changing the
 * list type of paragraphs.
 * <p>
 * Subclasses need to implement the <code>getListType()</code> to return
 * the appropriate type.
 * </p>
 * 
 * @see ParagraphListType
 */
public abstract class AbstractListAction extends AbstractTextAction
{
	/**
	 * Creates an <code>AbstractListAction</code> with specific part.
	 * 
	 * @param part the <code>IWorkbenchPart</code>
	 * @throws IllegalArgumentException if <code>part</code> is
	 * <code>null</code>
	 */
	protected AbstractListAction(IWorkbenchPart part)
	{
		super(part);
	}
	
	/**
	 * Creates an <code>AbstractListAction</code> with specific part and style.
	 * 
	 * @param part the <code>IWorkbenchPart</code>
	 * @param style the action style
	 * @throws IllegalArgumentException if <code>part</code> is
	 * <code>null</code>
	 */
	protected AbstractListAction(IWorkbenchPart part, int style)
	{
		super(part, style);
	}
	
	/**
	 * Returns the list type which <code>run()</code> sets on the
	 * <code>listType</code> property of the selected
	 * <code>Paragraph</code> objects.
	 * 
	 * @return the new list type
	 */
	protected abstract ParagraphListType getListType();
	
	/**
	 * @see IAction#run()
	 */
	public void run()
	{
		// An empty selection yields an empty list, so nothing is executed.
		Iterator iter = getSelectedParagraphs().iterator();
		while (iter.hasNext())
		{
			// Each paragraph gets its own command on the command stack. Changing N paragraphs
			// therefore creates N separate undo steps rather than one.
			Command command = new SetPropertyCommand(iter.next(),
				"listType", getListType());
			getCommandStack().execute(command);
		}
	}
	
	/**
	 * Returns enabled if at least one selected paragraph has list type
	 * other than <code>getListType()</code>.
	 * 
	 * @see AbstractTextAction#calculateEnabled()
	 */
	protected boolean calculateEnabled()
	{
		List paragraphs = getSelectedParagraphs();
		// With no selected paragraphs the action stays disabled.
		if (CollectionUtils.isNotEmpty(paragraphs))
		{
			Paragraph paragraph;
			Iterator iter = paragraphs.iterator();
			while (iter.hasNext())
			{
				paragraph = (Paragraph)iter.next();
				// This compares references with !=, so it relies on equal list types being the
				// same instance. It stops at the first paragraph that differs.
				if (getListType() != paragraph.getListType())
					return true;
			}
		}
		return false;
	}
}
