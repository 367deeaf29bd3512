package com.norronia.ui.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <code>AbstractPartAction</code> extends
 * <code>AbstractPageAction</code> to add support for page parts.
 * It does not provide any direct implementation of IAction,
 * so subclasses will have to implement <code>run()</code>.
 * <p>
 * Subclasses can invoke <code>getActivePart()</code> method to
 * get the active <code>IWorkbenchPart</code>.
 * </p>
 * <p>
 * Subclasses should override <code>calculateEnabled()</code> and
 * return <code>true</code> if this action should be enabled given the
 * current state of the workbench, or <code>false</code> if it is
 * currently disabled.
 * </p>
 * 
 * @see IWorkbenchPart
 */
public abstract class AbstractPartAction extends AbstractPageAction
	implements IPartListener, IPropertyListener
{
	/**
	 * The part whose property listener is this action, or null; setActivePart keeps the listener
	 * and this field in step.
	 */
	private IWorkbenchPart activePart;
	
	/**
	 * Creates an <code>AbstractPartAction</code> with the specific window.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 */
	protected AbstractPartAction(IWorkbenchWindow window)
	{
		super(window);
	}
	
	/**
	 * Creates an <code>AbstractPartAction</code> with specific window
	 * and text.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 */
	protected AbstractPartAction(IWorkbenchWindow window, String text)
	{
		super(window, text);
	}
	
	/**
	 * Creates an <code>AbstractPartAction</code> with specific window,
	 * text and image.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param image the action image
	 */
	protected AbstractPartAction(IWorkbenchWindow window, String text,
		ImageDescriptor image)
	{
		super(window, text, image);
	}
	
	/**
	 * Creates an <code>AbstractPartAction</code> with specific window,
	 * text ad style.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param style the action style
	 */
	protected AbstractPartAction(IWorkbenchWindow window, String text,
		int style)
	{
		super(window, text, style);
	}
	
	/**
	 * Records this action as listener to the workbench parts.
	 * 
	 * @see IPageListener#pageActivated(IWorkbenchPage)
	 */
	public void pageActivated(IWorkbenchPage page)
	{
		super.pageActivated(page);
		// A null page leaves the action without part tracking, but the superclass still receives
		// the call first.
		if (page == null) return;
		
		IPartService partService = page;
		// The part that is already active produces no further activation event, so it is applied
		// by hand before listening for later changes.
		partActivated(partService.getActivePart());
		partService.addPartListener(this);
	}
	
	/**
	 * Removes this action from the workbenc parts.
	 * 
	 * @see IPageListener#pageClosed(IWorkbenchPage)
	 */
	public void pageClosed(IWorkbenchPage page)
	{
		// Part events for this page stop before the superclass handles the close.
		page.removePartListener(this);
		super.pageClosed(page);
	}
	
	/**
	 * @see IPartListener#partActivated(IWorkbenchPart)
	 */
	public void partActivated(IWorkbenchPart part)
	{
		setActivePart(part);
		refresh();
	}
	
	/**
	 * Does nothing.
	 * 
	 * @see IPartListener#partBroughtToTop(IWorkbenchPart)
	 */
	public void partBroughtToTop(IWorkbenchPart part)
	{
		// do nothing
	}
	
	/**
	 * @see IPartListener#partClosed(IWorkbenchPart)
	 */
	public void partClosed(IWorkbenchPart part)
	{
		// Only the tracked part clears the state; closing any other part leaves the active part
		// and enablement as they are.
		if (part == activePart)
		{
			setActivePart(null);
			refresh();
		}
	}
	
	/**
	 * @see IPartListener#partDeactivated(IWorkbenchPart)
	 */
	public void partDeactivated(IWorkbenchPart part)
	{
		// Deactivation of a part other than the tracked one is ignored, so a late event for an old
		// part cannot clear a newer one.
		if (part == activePart)
		{
			setActivePart(null);
			refresh();
		}
	}
	
	/**
	 * Does nothing.
	 * 
	 * @see IPartListener#partOpened(IWorkbenchPart)
	 */
	public void partOpened(IWorkbenchPart part)
	{
		// do nothing
	}
	
	/**
	 * Calls the <code>refresh()</code> method.
	 * 
	 * @see IPropertyListener#propertyChanged(Object, int)
	 */
	public void propertyChanged(Object source, int propId)
	{
		// Any property change on the active part re-evaluates enablement; source and propId are
		// not inspected.
		refresh();
	}
	
	/**
	 * Returns the active <code>IWorkbenchPart</code>.
	 * <p>
	 * It should not be invoked in <code>calculateEnabled()</code>
	 * when this action was disabled, i.e., when <code>enabled</code>
	 * property is <code>false</code>.
	 * </p>
	 * 
	 * @return the active <code>IWorkbenchPart</code>
	 */
	protected final IWorkbenchPart getActivePart()
	{
		return activePart;
	}
	
	/**
	 * Recalculates and sets the enabled state of this action.
	 */
	protected void refresh()
	{
		// Short-circuit: calculateEnabled() is never reached through refresh() while there is no
		// active part, so overrides may rely on getActivePart() being non-null when called from
		// here.
		setEnabled(activePart != null && calculateEnabled());
	}
	
	/**
	 * Subclasses must implement this method to calculate the enabled
	 * state of this action.
	 * 
	 * @return the new enabled state of this action
	 * @see #setEnabled(boolean)
	 */
	protected abstract boolean calculateEnabled();
	
	/**
	 * Removes the listener off the current <code>activePart</code> and
	 * records it onto the specified <code>part</code>. If <code>part</code>
	 * is the same as <code>activePart</code>, nothing will be done.
	 * 
	 * @param part new active part to monitor
	 */
	protected void setActivePart(IWorkbenchPart part)
	{
		// Passing the current part again is a no-op, so the property listener is never added twice
		// to the same part.
		if (part == activePart) return;
		// At most one part carries this listener at a time: the old one is detached before the new
		// one is attached.
		if (activePart != null)
			activePart.removePropertyListener(this);
		activePart = part;
		if (activePart != null)
			activePart.addPropertyListener(this);
	}
}
