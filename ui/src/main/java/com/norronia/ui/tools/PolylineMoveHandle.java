/*
 * Moves a whole polyline. A point counts as a hit only near the line itself, not anywhere in its
 * bounding box. The accessible location is the midpoint of the first segment. Dragging uses a
 * BlockDragTracker that shows the handle's size-all cursor.
 */
package com.norronia.ui.tools;

import com.norronia.ui.figures.polyline.PolylineFigure;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.MoveHandle;

public class PolylineMoveHandle 
	extends MoveHandle {

	public PolylineMoveHandle(GraphicalEditPart owner) {
		super(owner);
	}

	public PolylineMoveHandle(GraphicalEditPart owner, Locator loc) {
		super(owner, loc);
	}
	
	public boolean containsPoint(int x, int y) {
		// The probe is a 4x4 square around (x,y), built from a zero-size rectangle grown by 2 on
		// each side; it hits when any segment crosses it.
		return getPolylineFigure().getPoints().intersects(
				new Rectangle(x, y, 0, 0).expand(2, 2));
	}
	
	public Point getAccessibleLocation() {
		PointList points = getPolylineFigure().getPoints();
		Point result;
		if (points.size() > 1) {
			Point p1 = points.getPoint(0);
			Point p2 = points.getPoint(1);
			// Integer midpoint of the first segment, e.g. (0,0) and (10,5) give (5,2).
			result = new Point((p1.x + p2.x) / 2, (p1.y + p2.y) /2);
		} else
			result = points.getPoint(0).getCopy();
		translateToRelative(result);
		return result;
	}
	
	protected DragTracker createDragTracker() {
		BlockDragTracker result = new BlockDragTracker(getOwner());
		result.setDefaultCursor(getCursor());
		return result;
	}
	
	protected void initialize() {
		setOpaque(false);
		setCursor(Cursors.SIZEALL);
	}
	
	private PolylineFigure getPolylineFigure() {
		return (PolylineFigure)getOwnerFigure();
	}
}
