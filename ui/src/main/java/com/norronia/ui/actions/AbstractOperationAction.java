package com.norronia.ui.actions;

import com.norronia.ui.operation.IOperationTarget;
import com.norronia.ui.operation.OperationType;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchSite;

/**
 * <code>AbstractOperationAction</code> augments the
 * <code>SelectionAction</code> class in following aspects:
 * <ul>
 * <li>The finishing work in <code>AbstractOperationAction</code> is
 * <code>refresh()</code> instead of <code>calculateEnabled()</code>. An
 * internal hook is attached to the <code>Display</code> which intercepts
 * focus-in events before they are dispatched to the control.</li>
 * <li>The <code>doOperation()</code> of <code>IOperationTarget</code>
 * object will be invoked inside a wait cursor when user triggles this
 * <code>Action</code>.</li>
 * <li><code>calculateEnabled()</code> will invoke the
 * <code>canDoOperation()</code> method of <code>IOperationTarget</code>.</li>
 * </ul>
 * It ultimately delegates to the <code>IOperationTarget</code> whether
 * this action is enabled, and the real work is performed by invoking
 * <code>doOperation()</code> of <code>IOperationTarget</code>.
 * <p>
 * Subclasses need to implement <code>getOperationType()</code> to return
 * the appropriate operation type.
 * </p>
 * 
 * @see IOperationTarget
 * @see Display#addFilter(int, Listener)
 * @see Display#removeFilter(int, Listener)
 */
public abstract class AbstractOperationAction extends SelectionAction
{
	/**
	 * One listener instance per action, so dispose removes exactly what the constructor added.
	 */
	private Listener displayFilter = new Listener()
	{
		public void handleEvent(Event event)
		{
			// Enablement is recomputed on every focus change, because the operation target can
			// depend on the control that has focus.
			AbstractOperationAction.this.refresh();
		}
	};
	
	/**
	 * Creates an <code>AbstractOperationAction</code> with specific part.
	 * 
	 * @param part the <code>IWorkbenchPart</code>
	 * @throws IllegalArgumentException if <code>part</code> is
	 * <code>null</code>
	 */
	protected AbstractOperationAction(IWorkbenchPart part)
	{
		super(part);
		IWorkbenchSite site = part.getSite();
		Shell shell = site.getShell();
		// The filter sits on the whole Display, so focus changes anywhere in the application
		// trigger refresh(). The Display keeps a reference to this action until dispose() removes
		// the filter.
		shell.getDisplay().addFilter(SWT.FocusIn, displayFilter);
	}
	
	/**
	 * Creates an <code>AbstractOperationAction</code> with specific part
	 * and style.
	 * 
	 * @param part the <code>IWorkbenchPart</code>
	 * @param style the action style
	 * @throws IllegalArgumentException if <code>part</code> is
	 * <code>null</code>
	 */
	protected AbstractOperationAction(IWorkbenchPart part, int style)
	{
		super(part, style);
		IWorkbenchSite site = part.getSite();
		Shell shell = site.getShell();
		shell.getDisplay().addFilter(SWT.FocusIn, displayFilter);
	}
	
	/**
	 * Removes the display filter.
	 * 
	 * @see SelectionAction#dispose()
	 */
	public void dispose()
	{
		IWorkbenchSite site = getWorkbenchPart().getSite();
		Shell shell = site.getShell();
		// Uses the same Display and listener instance that the constructor registered.
		shell.getDisplay().removeFilter(SWT.FocusIn, displayFilter);
		super.dispose();
	}
	
	/**
	 * Delegates to the <code>doOperation</code> method of
	 * <code>IOperationTarget</code> inside a wait cursor.
	 * 
	 * @see IAction#run()
	 */
	public final void run()
	{
		IWorkbenchSite site = getWorkbenchPart().getSite();
		Shell shell = site.getShell();
		// showWhile runs the operation synchronously on the calling thread, with a busy cursor
		// shown meanwhile.
		BusyIndicator.showWhile(shell.getDisplay(), new Runnable()
		{
			public void run()
			{
				// The target is looked up again here instead of being cached, so the part's
				// current adapter receives the operation.
				getOperationTarget().doOperation(getOperationType());
			}
		});
	}
	
	/**
	 * Delegates to the <code>canDoOpereation</code> method of
	 * <code>IOperationTarget</code>.
	 * 
	 * @see SelectionAction#calculateEnabled()
	 */
	protected final boolean calculateEnabled()
	{
		IOperationTarget target = getOperationTarget();
		// A part that does not adapt to IOperationTarget leaves the action disabled.
		if (target != null)
		{
			if (target.canDoOperation(getOperationType()))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the operation type what this <code>Action</code> represents.
	 * 
	 * @return the operation type
	 */
	protected abstract OperationType getOperationType();
	
	private IOperationTarget getOperationTarget()
	{
		IWorkbenchPart part = getWorkbenchPart();
		return (IOperationTarget)part.getAdapter(IOperationTarget.class);
	}
}
