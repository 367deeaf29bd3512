package com.norronia.ui.controls;

import com.norronia.ui.util.WidgetUtils;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class StackComposite extends Composite {

	private Control topControl;

	/**
	 * Constructs a new instance of this class given its parent and a
	 * style value describing its behavior and appearance.
	 *
	 * @param parent a composite control which will be the parent of the
	 *            new instance (cannot be null)
	 * @param style the style of control to construct
	 *
	 * @exception IllegalArgumentException <ul>
	 *                <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *            </ul>
	 * @exception SWTException <ul>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public StackComposite(Composite parent, int style) {
		super(parent, style);

		addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent event) {
				layout();
			}
		});
	}

	/**
	 * Computes the size of a rectangular area sufficient to display the
	 * receiver's text. The width hint and height hint arguments only
	 * affect the width and height of the result, respectively.
	 *
	 * @param wHint a width hint, may be SWT.DEFAULT
	 * @param hHint a height hint, may be SWT.DEFAULT
	 *
	 * @return a point containing the width and height of the receiver
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		if ((wHint != SWT.DEFAULT) && (hHint != SWT.DEFAULT)) {
			return new Point(wHint, hHint);
		}

		int maximumWidth = 0;
		int maximumHeight = 0;

		Control[] controls = getChildren();
		for (int i = 0; i < controls.length; i++) {
			Control control = controls[i];

			Point size = control.computeSize(wHint, hHint, changed);
			maximumWidth = Math.max(maximumWidth, size.x);
			maximumHeight = Math.max(maximumHeight, size.y);
		}

		Rectangle trim = computeTrim(0, 0, maximumWidth, maximumHeight);
		if (wHint != SWT.DEFAULT) {
			trim.width = wHint;
		}
		if (hHint != SWT.DEFAULT) {
			trim.height = hHint;
		}
		return new Point(trim.width, trim.height);
	}

	/**
	 * Returns the control that is currently at the top of the stack.
	 *
	 * @return the top control of the stack
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public Control getTopControl() {
		return topControl;
	}

	/**
	 * Instructs the layout to lay out its children.
	 *
	 * @param changed <code>true</code>: discard any cached sizes and
	 *            layout all children; <code>false</code>: only layout
	 *            children that have changed since the last call to
	 *            layout.
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has been
	 *                                            disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the thread
	 *                                                  in which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void layout(boolean changed) {
		if (WidgetUtils.isVisualized(topControl)) {
			topControl.setBounds(getClientArea());
			topControl.setVisible(true);
		}

		Control[] controls = getChildren();
		for (int i = 0; i < controls.length; i++) {
			Control control = controls[i];
			if (control != topControl) {
				control.setEnabled(false);
				control.setVisible(false);
			}
		}
	}

	/**
	 * Specify which control lies at the top of this stacking
	 * composite.
	 *
	 * @param control the control that will be at the top of this
	 *            stack
	 *
	 * @exception SWTException <ul>
	 *                <li>ERROR_WIDGET_DISPOSED - if the receiver has
	 *                                            been disposed</li>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called
	 *                                                  from the
	 *                                                  thread in
	 *                                                  which the
	 *                                                  widget was
	 *                                                  created</li>
	 *            </ul>
	 */
	public void setTopControl(Control control) {
		if (ObjectUtils.equals(control, topControl)) {
			return;
		}

		Control oldTopControl = topControl;
		topControl = control;

		boolean hasFocus = isFocusControl();
		if (WidgetUtils.isVisualized(oldTopControl)) {
			hasFocus = oldTopControl.isFocusControl();
		}

		if (WidgetUtils.isVisualized(topControl)) {
			topControl.setRedraw(false);
			topControl.setEnabled(true);
		}

		setRedraw(false);
		layout();
		setRedraw(true);

		if (WidgetUtils.isVisualized(topControl)) {
			topControl.setRedraw(true);

			// the layout has shown the control: a hidden one takes no focus
			if (hasFocus) {
				topControl.setFocus();
			}
		}

		if (WidgetUtils.isVisualized(oldTopControl)) {
			oldTopControl.setEnabled(false);
		}
	}

}
