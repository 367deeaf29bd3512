package com.norronia.ui.actions;

import com.norronia.ui.ApplicationPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;

/**
 * <code>AbstractWebAction</code> is an <code>Action</code>
 * who will open an URL with the platform browser.
 */
public abstract class AbstractWebAction extends AbstractWindowAction
{
	/**
	 * Creates an <code>AbstractWebAction</code> with the specific window.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 */
	protected AbstractWebAction(IWorkbenchWindow window)
	{
		super(window);
	}
	
	/**
	 * Creates an <code>AbstractWebAction</code> with the specific window
	 * and text.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 */
	protected AbstractWebAction(IWorkbenchWindow window, String text)
	{
		super(window, text);
	}
	
	/**
	 * Creates an <code>AbstractWebAction</code> with the specific window,
	 * text and image.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param image the action image
	 */
	protected AbstractWebAction(IWorkbenchWindow window, String text,
		ImageDescriptor image)
	{
		super(window, text, image);
	}
	
	/**
	 * Creates an <code>AbstractWebAction</code> with the specific window,
	 * text and style.
	 * 
	 * @param window the <code>IWorkbenchWindow</code>
	 * @param text the action text
	 * @param style the action style
	 */
	protected AbstractWebAction(IWorkbenchWindow window, String text, int style)
	{
		super(window, text, style);
	}
	
	/**
	 * Opens the specified <code>url</code> with the platform browser.
	 * 
	 * @param url the address to be opened
	 * @throws IllegalArgumentException if <code>url</code> is blank
	 */
	protected final void openURL(String url)
	{
		// A null, empty or whitespace-only url is rejected with IllegalArgumentException before
		// any browser lookup.
		Assert.isLegal(StringUtils.isNotBlank(url),
			"The argument \"url\" cannot be blank");
		try
		{
			IWorkbenchBrowserSupport browserSupport =
				PlatformUI.getWorkbench().getBrowserSupport();
			// This always uses the external browser, never a browser inside the workbench.
			IWebBrowser browser = browserSupport.getExternalBrowser();
			browser.openURL(new URL(url));
		}
		catch (PartInitException e)
		{
			// A browser that cannot be opened is logged and reported in a dialog, and the method
			// then returns normally.
			ApplicationPlugin.getDefault().log(e);
			Shell shell = getWindow().getShell();
			// The dialog title is the running product's name.
			String title = Platform.getProduct().getName();
			ErrorDialog.openError(shell, title, e.getLocalizedMessage(),
				e.getStatus());
		}
		catch (MalformedURLException e)
		{
			// A malformed url is treated as a caller error and rethrown unchecked, without a
			// dialog.
			throw new RuntimeException(e);
		}
	}
}
