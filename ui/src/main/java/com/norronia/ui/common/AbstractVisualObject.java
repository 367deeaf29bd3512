package com.norronia.ui.common;

import com.norronia.ui.util.ControlUtils;
import com.norronia.ui.util.WidgetUtils;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base class for visual objects.
 */
public abstract class AbstractVisualObject extends PlatformObject implements IVisualObject {
	private Control control;
	private boolean enabled = true;
	private boolean disposing;

	/**
	 * Subclasses implement this to create the <code>Control</code> for this
	 * object.
	 * 
	 * @param parent the parent composite
	 * @param style the SWT style
	 * @return the created control
	 */
	protected abstract Control createContent(Composite parent, int style);

	/*
	 * Create the control
	 */
	@Override
	public final Control createControl(Composite parent, int style) {
		// Only creation and reparenting check the parent; both need a live, non-null parent.
		Assert.isLegal(parent != null, "Argument \"parent\" cannot be null");
		Assert.isTrue(!parent.isDisposed());

		// A second call reparents the existing control instead of building another, so the style
		// argument is ignored then.
		if (isVisualized()) {
			reparent(parent);
		} else {
			control = createContent(parent, style);
			// Applies an enablement set before the control existed.
			control.setEnabled(this.enabled);
			// Lets code holding only the widget find this object through VISUAL_OBJECT_DATA.
			control.setData(VISUAL_OBJECT_DATA, this);
			control.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent event) {
					// While handleDispose runs, isVisualized() reports false, so the subclass's
					// cleanup cannot reach the dying control through setEnabled, reparent or
					// setFocus. The finally block clears the flag even if handleDispose throws.
					disposing = true;
					try {
						handleDispose(event);
					} finally {
						disposing = false;
					}
				}
			});

			applyFont(control);
		}

		return control;
	}

	/**
	 * Invoked during handling of the dispose event before the disposing flag of
	 * this object is set back to <code>false</code>. Subclasses can override
	 * this method to delete resources when the control is disposed.
	 * 
	 * @param event the dispose event
	 */
	protected void handleDispose(DisposeEvent event) {
	}

	/**
	 * This method allows subclasses to apply a custom font that is perhaps
	 * computed based on data contained in the model of this object. This method
	 * is invoked from within <code>createControl()</code>, after
	 * <code>createContent()</code> returns.
	 * 
	 * @param control the control of this object
	 * @see #createControl(Composite, int)
	 * @see #createContent(Composite, int)
	 */
	protected void applyFont(Control control) {
	}

	@Override
	public final void dispose() {
		if (isVisualized()) {
			getControl().dispose();
		}
	}

	@Override
	public final Control getControl() {
		return control;
	}

	@Override
	public final boolean isEnabled() {
		if (isVisualized()) {
			// Copies the control's state into the field, so the last known value is still returned
			// after disposal.
			this.enabled = getControl().isEnabled();
		}

		return this.enabled;
	}

	@Override
	public final boolean isVisualized() {
		if (!WidgetUtils.isVisualized(getControl()) || disposing) {
			return false;
		}

		return true;
	}

	@Override
	public final void reparent(Composite parent) {
		Assert.isTrue(isVisualized(), "The object must be visualized to reparent");
		ControlUtils.reparent(getControl(), parent);
	}

	@Override
	public final void setEnabled(boolean enabled) {
		// Always recorded, so a later createControl applies it.
		this.enabled = enabled;
		if (isVisualized()) {
			getControl().setEnabled(enabled);
		}
	}

	@Override
	public void setFocus() {
		Assert.isTrue(isVisualized(), "The visual object must be visualized");
		getControl().setFocus();
	}
}
