/*
 * Creates a polyline by building a PolylineCreateRequest and, on every mouse update, recomputing
 * its location, start, end and size. Unless Alt is held and the target part offers a SnapToHelper,
 * each computed position is snapped through that helper. Before a drag starts, the start and
 * location sit at the cursor and the end is a fixed 100 units to the right. During a drag the
 * start stays put while the location and the end follow the cursor.
 */
package com.norronia.ui.tools;

import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;

public class PolylineCreationTool extends BlockCreationTool {

	@Override
	protected Request createTargetRequest() {
		PolylineCreateRequest request = new PolylineCreateRequest();
		request.setFactory(getFactory());
		return request;
	}

	@Override
	protected void updateTargetRequest() {
		// Keeps the target part fixed while the request is rebuilt, so the snap helper below comes
		// from the same part the request goes to.
		lockTargetEditPart(getTargetEditPart());
        SnapToHelper helper = null;
        if (getTargetEditPart() != null)
            helper = (SnapToHelper)getTargetEditPart().getAdapter(SnapToHelper.class);
        PolylineCreateRequest request = (PolylineCreateRequest)getCreateRequest();
        if (isInState(STATE_DRAG_IN_PROGRESS)) {
            // snapPoint can store snap feedback in the extended data, so entries from the previous
            // mouse move are cleared first.
            request.getExtendedData().clear();
            
            if (!getCurrentInput().isAltKeyDown() && helper != null) {
                // The delta is measured from the request's stored start, not from the cursor's
                // start, so the start point never moves once a drag has begun.
                Dimension moveDelta = getLocation().getDifference(
                        request.getStartLocation());
                PrecisionPoint preciseDelta = new PrecisionPoint(
                        moveDelta.width, moveDelta.height);
                helper.snapPoint(request, 
                        PositionConstants.VERTICAL | PositionConstants.HORIZONTAL, 
                        preciseDelta, preciseDelta);
                request.setLocation(
                        request.getStartLocation().getTranslated(preciseDelta));
            } else
                request.setLocation(getLocation().getCopy());
            // During a drag the end and the location are the same point.
            request.setEndLocation(request.getLocation());
        } else {
        	if (!getCurrentInput().isAltKeyDown() && helper != null) {
                // Before a drag, the delta is the mouse movement since the button went down, and
                // it is applied to the tool's start location.
                Dimension moveDelta = getDragMoveDelta();
                PrecisionPoint preciseDelta = new PrecisionPoint(
                        moveDelta.width, moveDelta.height);
                helper.snapPoint(request, 
                        PositionConstants.VERTICAL | PositionConstants.HORIZONTAL, 
                        preciseDelta, preciseDelta);
                request.setLocation(
                        getStartLocation().translate(preciseDelta));
            } else
                request.setLocation(getLocation());
			request.setStartLocation(request.getLocation().getCopy());
            // Gives a new polyline a default horizontal extent, e.g. start (10,20) gives end
            // (110,20).
            request.setEndLocation(request.getLocation().getTranslated(100, 0));
        }
        // The size is the absolute difference between start and end, e.g. start (10,20) and end
        // (4,50) give 6x30.
        request.setSize(
                new Dimension(
                		Math.abs(request.getStartLocation().x - request.getEndLocation().x),
                		Math.abs(request.getStartLocation().y - request.getEndLocation().y)));
	}
}
