package com.norronia.ui.actions;

import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextAlign;
import com.norronia.ui.commands.SetPropertyCommand;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IWorkbenchPart;

/**
 * <code>AbstractTextAlignAction</code> is a helper base class
 * for justifying the text alignment of paragraphs.
 * <p>
 * Subclasses need to implement <code>getTextAlign()</code> to
 * return appropriate <code>TextAlign</code> value.
 * </p>
 * 
 * @see TextAlign
 */
public abstract class AbstractTextAlignAction extends AbstractTextAction
{
	/**
	 * Creates an <code>AbstractTextAlignAction</code> with
	 * specifid <code>IWorkbenchPart</code>.
	 * 
	 * @param part the </code>IWorkbenchPart</code>
	 * @throws IllegalArgumentException if <code>part</code> is
	 * <code>null</code>
	 */
	protected AbstractTextAlignAction(IWorkbenchPart part)
	{
		super(part);
	}
	
	/**
	 * Creates an <code>AbstractTextAlignAction</code> with
	 * specific <code>IWorkbenchPart</code> and style.
	 * 
	 * @param part the <code>IWorkbenchPart</code>
	 * @param style the action style
	 * @throws IllegalArgumentException if <code>part</code> is
	 * <code>null</code>
	 */
	protected AbstractTextAlignAction(IWorkbenchPart part, int style)
	{
		super(part, style);
	}
	
	/**
	 * Returns the new text align.
	 * 
	 * @return the new text align
	 */
	protected abstract TextAlign getTextAlign();
	
	/**
	 * @see IAction#run()
	 */
	public void run()
	{
		// An empty selection yields an empty list, so no command is executed.
		Iterator iter = getSelectedParagraphs().iterator();
		while (iter.hasNext())
		{
			Paragraph paragraph = (Paragraph)iter.next();
			// Alignment is held on the paragraph's style object, so the property command targets
			// the style rather than the paragraph.
			Object attr = paragraph.getStyle();
			Command command = new SetPropertyCommand(attr,
				"textAlign", getTextAlign());
			// Each paragraph is changed by its own command, which gives one undo step per
			// paragraph.
			getCommandStack().execute(command);
		}
	}
	
	/**
	 * Returns enable if and only if there is at least one paragraph
	 * whose text align is not <code>getTextAlign()</code>.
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
				TextAlign textAlign = paragraph.getStyle().getTextAlign();
				// This compares references with !=, so it relies on equal TextAlign values being
				// the same instance. It returns at the first mismatch.
				if (getTextAlign() != textAlign)
					return true;
			}
		}
		return false;
	}
}
