package org.eclipse.gef.internal.ui.palette.editparts;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToggleButton;

/**
 * A ToggleButton for a tool entry that takes its tool tip from the edit part
 * and is shown greyed out and without border while disabled.
 * 
 */
class InactiveToggleButton
	extends ToggleButton
{
	final XToolEntryEditPart editPart;

/**
 * Constructs this button with the default toggle look
 */
InactiveToggleButton(XToolEntryEditPart part, IFigure contents) {
	super(contents);
	editPart = part;
	setOpaque(false);
	// Runs the override once, so a new button starts with the enabled border and rollover.
	// editPart is set first because getToolTip needs it.
	setEnabled(true);
}

/**
 * Never acts as a mouse event target itself.
 */
public IFigure findMouseEventTargetAt(int x, int y) {
	return null;
}

/**
 * Returns the ToolTip from the editpart
 */
public IFigure getToolTip() {
	return editPart.createToolTip();
}

/**
 * @see ToggleButton#setEnabled(boolean)
 */
public void setEnabled(boolean value) {
	super.setEnabled(value);
	if (isEnabled()) {
		setRolloverEnabled(true);
		setBorder(ToolEntryEditPart.BORDER_TOGGLE);
		// A null foreground makes draw2d use the parent's color.
		setForegroundColor(null);
	} else {
		setBorder(null);
		setRolloverEnabled(false);
		setForegroundColor(ColorConstants.gray);
	}
}
}
