package com.norronia.ui.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <code>AbstractEditorAction</code> is the base class for all the
 * classes who represents an <code>Action</code> that acts on an
 * <code>IEditorPart</code>.
 * <p>
 * Subclasses must implement the <code>run()</code> method in
 * <code>IAction</code> and can invokes the <code>getActiveEditor()</code>
 * method to get the active <code>IEditorPart</code>.
 * </p>
 * 
 * @see IEditorPart
 */
abstract class AbstractEditorAction extends AbstractPartAction
{
	/**
	 * Creates an <code>AbstractEditorAction</code> with the specific window.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 */
	protected AbstractEditorAction(IWorkbenchWindow window)
	{
		super(window);
	}
	
	/**
	 * Creates an <code>AbstractEditorAction</code> with the specific window
	 * and text.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 */
	protected AbstractEditorAction(IWorkbenchWindow window, String text)
	{
		super(window, text);
	}
	
	/**
	 * Creates an <code>AbstractEditorAction</code> with specific window,
	 * text and image.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param image the action image
	 */
	protected AbstractEditorAction(IWorkbenchWindow window, String text,
		ImageDescriptor image)
	{
		super(window, text, image);
	}
	
	/**
	 * Creates an <code>AbstractEditorAction</code> with the specific window,
	 * text and style.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param style the action style
	 */
	protected AbstractEditorAction(IWorkbenchWindow window, String text,
		int style)
	{
		super(window, text, style);
	}
	
	/**
	 * Returns enabled if and only if current active part is an
	 * <code>IEditorPart</code> when this action was invoked.
	 * 
	 * @see AbstractPartAction#calculateEnabled()
	 */
	protected boolean calculateEnabled()
	{
		// A null active part also fails the instanceof test, so the action is disabled when
		// nothing is active as well as when a non-editor part is active.
		return getActivePart() instanceof IEditorPart;
	}
	
	/**
	 * Returns the active <code>IEditorPart</code>.
	 * 
	 * @return the active <code>IEditorPart</code>
	 */
	protected final IEditorPart getActiveEditor()
	{
		// Only calculateEnabled() guards this cast. If the active part has changed to something
		// other than an IEditorPart, this throws ClassCastException. A null active part returns
		// null.
		return (IEditorPart)getActivePart();
	}
}
