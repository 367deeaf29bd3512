/*
 * Tells the shared text-align base to use centre alignment, and gives the action its id and
 * "Center" label.
 */
package com.norronia.ui.actions;

import com.norronia.core.model.TextAlign;

import org.eclipse.ui.IWorkbenchPart;

public class CenterAlignmentAction extends AbstractTextAlignAction {
	public static final String ID = CenterAlignmentAction.class.getName();

	/**
	 * Constructor for Action
	 */
	public CenterAlignmentAction(IWorkbenchPart part) {
		super(part);
	}

	protected TextAlign getTextAlign() {
		return TextAlign.CENTER;
	}

	protected void init() {
		setId(ID);
		setText("Center");
	}
}
