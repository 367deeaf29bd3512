package com.norronia.ui.util;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * An editor input that stands for nothing on disk: it does not exist, has an
 * empty name and cannot be persisted. Subclasses give access to their content
 * through {@link #getAdapter(Class)}.
 */
public class NullEditorInput extends PlatformObject implements IEditorInput {

	/** {@inheritDoc} */
	public boolean exists() {
		// Returning false keeps this input out of the workbench's recently-opened list.
		return false;
	}

	/** {@inheritDoc} */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/** {@inheritDoc} */
	public String getName() {
		// The name and tooltip are empty strings, never null, since callers use them as display
		// text.
		return StringUtils.EMPTY;
	}

	/** {@inheritDoc} */
	public IPersistableElement getPersistable() {
		// With no persistable element, editors on this input are not restored when the workbench
		// restarts.
		return null;
	}

	/** {@inheritDoc} */
	public String getToolTipText() {
		return StringUtils.EMPTY;
	}
}
