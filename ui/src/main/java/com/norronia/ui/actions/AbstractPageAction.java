package com.norronia.ui.actions;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IPageService;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <code>AbstractPageAction</code> extends
 * <code>AbstractWindowAction</code> to add support for pages.
 * It does not provide any direct implementation of IAction,
 * so subclasses will have to implement <code>run()</code>.
 * <p>
 * Subclasses can invoke the <code>getActivePage()</code> method
 * to get the active <code>IWorkbenchPage</code>.
 * </p>
 * 
 * @see IWorkbenchPage
 */
public abstract class AbstractPageAction extends AbstractWindowAction
	implements IPageListener
{
	/**
	 * Null when no page is active or after the remembered page was closed.
	 */
	private IWorkbenchPage activePage;
	
	/**
	 * Creates an <code>AbstractPageAction</code> with the specific window.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 */
	protected AbstractPageAction(IWorkbenchWindow window)
	{
		super(window);
		// Registration and initial state happen after super(), so getWindow() already returns this
		// window.
		commonInit(window);
	}
	
	/**
	 * Creates an <code>AbstractPageAction</code> with specific window
	 * and text.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 */
	protected AbstractPageAction(IWorkbenchWindow window, String text)
	{
		super(window, text);
		commonInit(window);
	}
	
	/**
	 * Creates an <code>AbstractPageAction</code> with specific window,
	 * text and image.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param image the action image
	 */
	protected AbstractPageAction(IWorkbenchWindow window, String text,
		ImageDescriptor image)
	{
		super(window, text, image);
		commonInit(window);
	}
	
	/**
	 * Creates an <code>AbstractPageAction</code> with specific window,
	 * text and style.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param style the action style
	 */
	protected AbstractPageAction(IWorkbenchWindow window, String text,
		int style)
	{
		super(window, text, style);
		commonInit(window);
	}
	
	/**
	 * @see AbstractWindowAction#dispose()
	 */
	public void dispose()
	{
		IWorkbenchWindow window = getWindow();
		IPageService pageService = window;
		// The listener is removed from the same window it was added to in commonInit.
		pageService.removePageListener(this);
		super.dispose();
	}
	
	/**
	 * Returns the active <code>IWorkbenchPage</code> when this action
	 * was invoked.
	 * <p>
	 * It should not be invoked when this action was disabled, i.e.,
	 * when <code>enabled</code> property is <code>false</code>.
	 * </p>
	 * 
	 * @return the active <code>IWorkbenchPage</code>
	 */
	public final IWorkbenchPage getActivePage()
	{
		return activePage;
	}
	
	
	/**
	 * Records the <code>page</code> which has been activated and this
	 * action will be enabled if <code>page</code> is not <code>null</code>.
	 * 
	 * @see IPageListener#pageActivated(IWorkbenchPage)
	 */
	public void pageActivated(IWorkbenchPage page)
	{
		activePage = page;
		// The enabled state always follows whether a page is remembered.
		setEnabled(page != null);
	}
	
	/**
	 * If <code>page</code> was remembered as active page, it will be forgot.
	 * This action will be disabled.
	 * 
	 * @see IPageListener#pageClosed(IWorkbenchPage)
	 */
	public void pageClosed(IWorkbenchPage page)
	{
		// Only closing the remembered page clears it. Closing some other page leaves the state
		// unchanged.
		if (page.equals(activePage))
		{
			activePage = null;
			setEnabled(false);
		}
	}
	
	/**
	 * Does nothing.
	 * 
	 * @see IPageListener#pageOpened(IWorkbenchPage)
	 */
	public void pageOpened(IWorkbenchPage page)
	{
		// do nothing
	}
	
	private void commonInit(IWorkbenchWindow window)
	{
		IPageService pageService = getWindow();
		pageService.addPageListener(this);
		// Seeds the state from the page that is active now, so enablement is right before any page
		// event arrives. Registering first means no activation that happens after this point is
		// missed.
		pageActivated(window.getActivePage());
	}
}
