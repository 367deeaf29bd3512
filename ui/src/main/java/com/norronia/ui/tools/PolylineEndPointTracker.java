/*
 * Drags a single point of a polyline, chosen by its index. Each drag step rebuilds a
 * PolylineLocationRequest in figure-relative coordinates, snapped against the polyline's current
 * point. If the location changed, the step asks the part for a command and executes it at once.
 * Every executable step command is added to one PendingCommand, which is set as the tool's current
 * command, and the viewer then scrolls to the part.
 */
package com.norronia.ui.tools;

import com.norronia.ui.commands.PendingCommand;
import com.norronia.ui.parts.PolylinePart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.tools.SimpleDragTracker;

public class PolylineEndPointTracker 
	extends SimpleDragTracker {

	private int index;
	private PolylinePart polylinePart;
	private Object type;
	private PendingCommand pendingCommand;

	public PolylineEndPointTracker(
			PolylinePart polylinePart, int index) {
		
		// This one pending command lives for the whole tracker and gathers every executed step of
		// the drag.
		pendingCommand = new PendingCommand("Move"); //$NON-NLS-1$
		setPolylinePart(polylinePart);
		setIndex(index);
	}
	
	/**
	 * Executes whatever command is current right away, rather than waiting for the mouse to be
	 * released.
	 */
	public void commitDrag() {
		eraseSourceFeedback();
		performDrag();
	}

	public int getIndex() {
		return index;
	}

	public PolylinePart getPolylinePart() {
		return polylinePart;
	}
	
	public Object getType() {
		return type;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setPolylinePart(PolylinePart part) {
		polylinePart = part;
	}
	
	public void setType(Object type) {
		this.type = type;
	}

	protected List createOperationSet() {
		List result = new ArrayList();
		result.add(getPolylinePart());
		return result;
	}

	protected Request createSourceRequest() {
		PolylineLocationRequest request = new PolylineLocationRequest();
		Point location = getStartLocation();
		getPolylinePart().getPolylineFigure().translateToRelative(location);
		request.setLocation(location);
		request.setType(getType());
		request.setIndex(getIndex());
		request.setSource(getPolylinePart());
		return request;
	}
	
	protected Command getCommand() {
		return getPolylinePart().getCommand(getSourceRequest());
	}

	protected String getCommandName() {
		// The command name is the type's text, so setType must have been given a non-null value
		// before this is called.
		return getType().toString();
	}

	protected boolean handleDragInProgress() {
		// Handles both mouse drags and keyboard (accessible) drags.
		if (isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS)) {
			PolylineLocationRequest request = (PolylineLocationRequest)getSourceRequest();
			// A copy is taken before the update so the old and new locations can be compared; when
			// they are equal, no command is built or run for this step.
			Point location = request.getLocation().getCopy();
			updateSourceRequest();
			if (location.equals(request.getLocation()))
				return true;
			setCurrentCommand(getCommand());
			commitDrag();
			// Clears the current command after it has been executed, so a later step cannot run it
			// a second time.
			setCurrentCommand(null);
			getPolylinePart().getViewer().reveal(getPolylinePart());
		}
		return true;
	}
		
	protected void setCurrentCommand(Command command) {
		// Executable commands are folded into the pending command, and the tool then holds that
		// aggregate; null or non-executable commands pass straight through.
		if (command != null && command.canExecute()) {
			pendingCommand.add(command);
			super.setCurrentCommand(pendingCommand);
		} else {
			super.setCurrentCommand(command);
		}
	}

	protected void updateSourceRequest() {
		// The snap helper comes from the polyline's parent part, not from the polyline itself.
		SnapToHelper helper = (SnapToHelper)getPolylinePart().getParent().getAdapter(SnapToHelper.class);
		PolylineLocationRequest request = (PolylineLocationRequest)getSourceRequest();
		request.getExtendedData().clear();
		Point location = getLocation();
		getPolylinePart().getPolylineFigure().translateToRelative(location);
		
		if (!getCurrentInput().isAltKeyDown() && helper != null) {
			// The delta is taken from the point's current position, e.g. point (50,50) and cursor
			// (57,48) give (7,-2); the snapped delta is then added back onto that point.
			Point firstPoint = request.getSource().getPolylineFigure().getPoints().getPoint(getIndex());
			Dimension moveDelta = location.getDifference(firstPoint);
			PrecisionPoint preciseDelta = new PrecisionPoint(
					moveDelta.width, moveDelta.height);
			helper.snapPoint(request, 
					PositionConstants.VERTICAL | PositionConstants.HORIZONTAL, 
					preciseDelta, preciseDelta);
			request.setLocation(
					firstPoint.getTranslated(preciseDelta));
		} else
			request.setLocation(location);

	}
}
