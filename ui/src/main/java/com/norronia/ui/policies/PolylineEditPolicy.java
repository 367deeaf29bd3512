/*
 * Edits a polyline shape without resizing its bounds. While the shape is selected, it shows one
 * move handle and one handle for each point of the figure. Requests from those handles become
 * commands that replace the model's whole "points" list. A "move bendpoint" request moves one
 * point to the request's location, and a "resize" request shifts every point by the move delta.
 * Other requests fall through to NonResizableEditPolicy.
 */
package com.norronia.ui.policies;

import com.norronia.core.model.graphics.Point;
import com.norronia.core.model.shapes.Polyline;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.figures.polyline.PolylineFigure;
import com.norronia.ui.parts.PolylinePart;
import com.norronia.ui.tools.PolylineLocationRequest;
import com.norronia.ui.tools.PolylineMoveHandle;
import com.norronia.ui.tools.PolylinePointHandle;
import com.norronia.ui.util.GraphicsUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.requests.ChangeBoundsRequest;

public class PolylineEditPolicy extends NonResizableEditPolicy {
	public Command getCommand(Request request) {
		// Request types are matched as literal strings, and each branch casts, so a request with
		// that type must be a PolylineLocationRequest or a ChangeBoundsRequest respectively.
		if ("move bendpoint".equals(request.getType())) //$NON-NLS-1$
			return createMovePolylinePointCommand((PolylineLocationRequest) request);
		if ("resize".equals(request.getType())) //$NON-NLS-1$
			return createMovePolylineCommand((ChangeBoundsRequest) request);
		return super.getCommand(request);
	}

	protected List createSelectionHandles() {
		List handles = new ArrayList();
		PolylinePart part = (PolylinePart) getHost();
		handles.add(new PolylineMoveHandle(part));
		PolylineFigure polylineFigure = getPolylineFigure();
		PointList pointList = polylineFigure.getPoints();
		// Point handles are numbered by position in the figure's point list, and that same index
		// is matched against the model's points when a single point is moved.
		for (int i = 0; i < pointList.size(); i++)
			handles.add(new PolylinePointHandle(part, i));
		return handles;
	}
	
	protected PolylineFigure getPolylineFigure() {
		return (PolylineFigure) ((PolylinePart) getHost()).getFigure();
	}
	
	private Command createMovePolylineCommand(ChangeBoundsRequest request) {
		Assert.isLegal(request != null, "The argument \"request\" cannot be null"); //$NON-NLS-1$
		Iterator i = request.getEditParts().iterator();
		while (i.hasNext()) {
			EditPart editPart = (EditPart) i.next();
			// Only the host contributes a command; if the request's parts do not include this
			// host, the loop ends and an unexecutable command is returned.
			if (editPart == getHost() && editPart instanceof PolylinePart) {
				Polyline polyline = (Polyline) editPart.getModel();
				List points = new ArrayList(polyline.getPointCount());
				Point delta = GraphicsUtils.toPoint(request.getMoveDelta());
				for (int j = 0; j < polyline.getPointCount(); j++) {
					Point point = polyline.getPoint(j);
					// A fresh Point is built before translating, so any in-place change lands on
					// the copy; with delta (5, -3), the point (10, 10) becomes (15, 7).
					point = new Point(point.getX(), point.getY()).translate(delta);
					points.add(point);
				}
				SetPropertyCommand setPointsCommand = new SetPropertyCommand(polyline, "points", points); //$NON-NLS-1$
				setPointsCommand.setStartCommand(false);
				return setPointsCommand;
			}
		}
		return UnexecutableCommand.INSTANCE;
	}
	
	private Command createMovePolylinePointCommand(PolylineLocationRequest request) {
		Assert.isLegal(request != null, "The argument \"request\" cannot be null"); //$NON-NLS-1$
		Polyline polyline = (Polyline) request.getSource().getModel();
		int index = request.getIndex();
		List pointList = new ArrayList(polyline.getPointCount());
		// Every point except the one at index is kept as it is; an index outside 0 to count-1
		// yields a list equal to the current points.
		for (int i = 0; i < polyline.getPointCount(); i++) {
			Point point;
			if (i == index)
				point = GraphicsUtils.toPoint(request.getLocation());
			else
				point = polyline.getPoint(i);
			pointList.add(point);
		}
		SetPropertyCommand setPointsCommand = new SetPropertyCommand(polyline, "points", pointList); //$NON-NLS-1$
		return setPointsCommand;
	}
}
