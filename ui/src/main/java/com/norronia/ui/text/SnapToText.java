package com.norronia.ui.text;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.swt.SWT;

/**
 * A helper which ensures that when resizing is snapped to text that the height
 * of the enclosing text edit part is increased when it is too short to
 * completely display its text.
 * 
 */
public class SnapToText extends SnapToHelper {

	@Override
	public int snapRectangle(Request request, int snapOrientation,
			PrecisionRectangle baseRect, PrecisionRectangle result) {
		// Only a resize of exactly one text part is adjusted. Other requests keep the given
		// orientation.
		if (request instanceof ChangeBoundsRequest
				&& "resize".equals(request.getType())) {
			ChangeBoundsRequest boundsRequest = (ChangeBoundsRequest) request;
			List editParts = boundsRequest.getEditParts();
			if (editParts.size() == 1) {
				EditPart editPart = (EditPart) editParts.get(0);
				if (editPart instanceof ITextEditPart) {
					ITextEditPart textPart = (ITextEditPart) editPart;
					if ((snapOrientation & (EAST_WEST | HORIZONTAL)) != 0) {
						IFigure figure = textPart
								.getFigure();
						// The height the text needs when wrapped at the new width.
						Dimension d = figure.getPreferredSize(baseRect.width,
								SWT.DEFAULT);
						// With a base height of 40 and a needed 55, the result grows by 15. The
						// vertical bits are cleared so no further snapping changes the height.
						if (baseRect.preciseHeight < d.height) {
							result.preciseHeight += d.height
									- baseRect.preciseHeight;
							result.updateInts();
							snapOrientation &= ~(NORTH_SOUTH | VERTICAL);
						}
					}
				}
			}
		}
		return snapOrientation;
	}
}
