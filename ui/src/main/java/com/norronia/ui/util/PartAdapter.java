package com.norronia.ui.util;

import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;

/**
 * An <code>IPartListener</code> that does nothing; subclasses override the
 * methods of the events they need.
 */
public abstract class PartAdapter implements IPartListener {

	/** {@inheritDoc} */
	public void partActivated(IWorkbenchPart part) {
	}

	/** {@inheritDoc} */
	public void partBroughtToTop(IWorkbenchPart part) {
	}

	/** {@inheritDoc} */
	public void partClosed(IWorkbenchPart part) {
	}

	/** {@inheritDoc} */
	public void partDeactivated(IWorkbenchPart part) {
	}

	/** {@inheritDoc} */
	public void partOpened(IWorkbenchPart part) {
	}
}
