package com.norronia.ui.controls;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A <code>Composite</code> subclass that is appropriate for empty areas in
 * complex UI layouts. Overrides the {@link #computeSize(int, int, boolean)}
 * method to return zero or the hint passed.
 */
public final class Spacer extends Composite {

	/**
	 * Constructor.
	 * 
	 * @param parent the parent of this control
	 * @param style the control style
	 */
	public Spacer(Composite parent, int style) {
		// NO_FOCUS is always added, so the spacer never takes keyboard focus.
		super(parent, style | SWT.NO_FOCUS);
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Children are ignored. For example, computeSize(SWT.DEFAULT, 20, false) gives (0, 20).
		return new Point(wHint != SWT.DEFAULT ? wHint : 0, hHint != SWT.DEFAULT ? hHint : 0);
	}

	@Override
	public void layout(boolean changed) {
		// Children are hidden rather than laid out, so the area stays empty.
		Control[] controls = getChildren();
		for (int i = 0; i < controls.length; i++) {
			controls[i].setVisible(false);
		}
	}
}
