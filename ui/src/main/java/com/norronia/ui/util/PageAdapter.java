/*
 * Implements every IPageListener callback as an empty method, so subclasses override only the page
 * events they need.
 */
package com.norronia.ui.util;

import org.eclipse.ui.IPageListener;
import org.eclipse.ui.IWorkbenchPage;

public abstract class PageAdapter implements IPageListener
{
	public void pageActivated(IWorkbenchPage page)
	{
	}

	public void pageClosed(IWorkbenchPage page)
	{
	}

	public void pageOpened(IWorkbenchPage page)
	{
	}
}
