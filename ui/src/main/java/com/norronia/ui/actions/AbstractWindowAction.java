package com.norronia.ui.actions;

import com.norronia.ui.IApplicationConstants;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * <code>AbstractWindowAction</code> is the abstract base class for
 * actions that do not operate on a <code>Part</code>, but at a
 * <code>Window</code> level. It does not provide any direct
 * implementation of <code>IAction</code>, so subclasses will have to
 * implement <code>run()</code>.
 * <p>
 * Subclasses can invoke the <code>getWindow()</code> method to get
 * the current <code>IWorkbenchWindow</code> to which the action will
 * act.
 * </p>
 * 
 * @see IWorkbenchWindow
 */
public abstract class AbstractWindowAction extends Action
	implements IWorkbenchAction, IApplicationConstants
{
	/**
	 * This is set only through setWindow() from the constructors, so it is non-null after
	 * construction.
	 */
	private IWorkbenchWindow window;
	
	/**
	 * Creates an <code>AbstractWindowAction</code> with the specific window.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @throws IllegalArgumentException if <code>window</code> is
	 * <code>null</code>
	 */
	protected AbstractWindowAction(IWorkbenchWindow window)
	{
		super();
		// Java requires super() first, so the Action state is built before the window is checked.
		// A null window still aborts construction.
		setWindow(window);
	}
	
	/**
	 * Creates an <code>AbstractWindowAction</code> with specific window
	 * and text.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @throws IllegalArgumentException if <code>window</code> is
	 * <code>null</code>
	 */
	protected AbstractWindowAction(IWorkbenchWindow window, String text)
	{
		super(text);
		setWindow(window);
	}
	
	/**
	 * Creates an <code>AbstractWindowAction</code> with specific window,
	 * text and image.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param image the action image
	 * @throws IllegalArgumentException if <code>window</code> is
	 * <code>null</code>
	 */
	protected AbstractWindowAction(IWorkbenchWindow window, String text,
		ImageDescriptor image)
	{
		super(text, image);
		setWindow(window);
	}
	
	/**
	 * Creates an <code>AbstractWindowAction</code> with specific window,
	 * text and style.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param style the action style
	 * @throws IllegalArgumentException if <code>window</code> is
	 * <code>null</code>
	 */
	protected AbstractWindowAction(IWorkbenchWindow window, String text,
		int style)
	{
		// The style is passed to Action, for example a check-box or push-button style.
		super(text, style);
		setWindow(window);
	}
	
	/**
	 * Does nothing.
	 * 
	 * @see IWorkbenchAction#dispose()
	 */
	public void dispose()
	{
		// do nothing
	}
	
	/**
	 * Returns the <code>IWorkbenchWindow</code> to which the action will act.
	 * 
	 * @return the <code>IWorkbenchWindow</code>
	 */
	public final IWorkbenchWindow getWindow()
	{
		// This never returns null, because every constructor rejects a null window.
		return window;
	}
	
	/**
	 * Sets the window object to this action.
	 * 
	 * @param window the <code>IWorkbenchWindow</code> to this action
	 * @throws IllegalArgumentException if <code>window</code> is <code>null</code>
	 */
	private void setWindow(IWorkbenchWindow window)
	{
		// Assert.isLegal throws IllegalArgumentException, which is the constructors' documented
		// failure for a null window.
		Assert.isLegal(window != null, "The argument \"window\" cannot be null");
		this.window = window;
	}
}
