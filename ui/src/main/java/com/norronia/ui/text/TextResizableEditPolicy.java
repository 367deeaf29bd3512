/*
 * Vetoes resizes of text parts that would shrink them below their preferred size and otherwise
 * defers to the block resize policy. A multi-part resize that includes any text part is refused
 * outright. A single text part is measured at its requested width and compared on the axis being
 * dragged.
 */
package com.norronia.ui.text;

import com.norronia.ui.policies.BlockResizableEditPolicy;

import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.swt.SWT;

public class TextResizableEditPolicy extends BlockResizableEditPolicy implements PositionConstants {

	protected Command getResizeCommand(ChangeBoundsRequest request) {
		GroupRequest groupRequest = request;
		List editParts = groupRequest.getEditParts();
		// Any text part in a multi-part resize makes the whole request unexecutable, while groups
		// without text parts fall through to the superclass.
		if (editParts.size() > 1) {
			for (Iterator it = editParts.iterator(); it.hasNext();) {
				EditPart editPart = (EditPart)it.next();
				if (editPart instanceof ITextEditPart) {
					return UnexecutableCommand.INSTANCE;
				}
			}
		}
		else {
			// Precondition: the request carries at least one edit part.
			EditPart editPart = (EditPart)editParts.get(0);
			if (editPart instanceof ITextEditPart) {
				IFigure figure = ((ITextEditPart)editPart).getFigure();
				Rectangle rectangle = request.getTransformedRectangle(figure.getBounds());
				// Preferred size is asked for at the new width, with negative widths clamped to 0,
				// so the height check uses the height the figure wants at the width it is being
				// given; dragging a 200-wide part to 80 compares against the preferred height at
				// 80.
				Dimension preferedSize = figure
					.getPreferredSize(rectangle.width > 0 ? rectangle.width : 0, SWT.DEFAULT);
				// Only one axis is tested, and width wins: a NORTH_EAST corner drag contains EAST,
				// so only its width is checked.
				int resizeDirection = request.getResizeDirection();
				// text must not be made smaller than its preferred size
				if ((resizeDirection & (EAST_WEST | HORIZONTAL)) != 0) {
					if (rectangle.width < preferedSize.width) {
						return UnexecutableCommand.INSTANCE;
					}
				}
				else if ((resizeDirection & (NORTH_SOUTH | VERTICAL)) != 0) {
					if (rectangle.height < preferedSize.height) {
						return UnexecutableCommand.INSTANCE;
					}
				}
			}
		}
		return super.getResizeCommand(request);
	}

}
