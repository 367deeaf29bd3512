package com.norronia.ui.common;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Represents an object that encapsulates an SWT <code>Control</code>.
 */
public interface IVisualObject extends IAdaptable, IVisualConstants {
	/**
	 * Creates the control for this visual object. After this call, the created
	 * state can be checked with a call to <code>isVisualized()</code>.
	 * 
	 * @param parent the parent of this control
	 * @param style the SWT style
	 * @return the created control
	 * @see #isVisualized()
	 * @see #getControl()
	 */
	Control createControl(Composite parent, int style);

	/**
	 * Disposes of the control.
	 */
	void dispose();

	/**
	 * Returns the control of this visual object. Note that this method may
	 * return <code>null</code> if the object has not been visualized.
	 * 
	 * @return the control of this visual object
	 * @see #isVisualized()
	 */
	Control getControl();

	/**
	 * Returns the enablement state. Note that if this object is visualized but
	 * the control is disabled or enabled for external reasons, this state will
	 * be adjusted accordingly.
	 * 
	 * @return <code>true</code> if the control of this object is enabled,
	 *         <code>false</code> otherwise
	 */
	boolean isEnabled();

	/**
	 * Returns <code>true</code> in case the control has been created and has not
	 * been disposed. If this method returns false, the control may be
	 * <code>null</code> or disposed.
	 * 
	 * @return <code>true</code> if the object has a valid control,
	 *         <code>false</code> otherwise
	 */
	boolean isVisualized();

	/**
	 * Reparent the object to the given parent.
	 * 
	 * @param parent the new parent
	 */
	void reparent(Composite parent);

	/**
	 * Enable/disable the object.
	 * 
	 * @param enabled <code>true</code> to enable, <code>false</code> to disable
	 */
	void setEnabled(boolean enabled);

	/**
	 * Set the object focus.
	 */
	void setFocus();
}
