/*
 * Shows a square handle on one point of a polyline and drags that point. A PolylineHandleLocator
 * positions the handle. While the handle is attached, it listens to the figure's "points" property
 * and revalidates on each change so the handle moves with its point. Dragging starts a
 * PolylineEndPointTracker for the same index, typed "move bendpoint".
 */
package com.norronia.ui.tools;

import com.norronia.ui.figures.polyline.PolylineFigure;
import com.norronia.ui.parts.PolylinePart;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.handles.SquareHandle;

public class PolylinePointHandle 
	extends SquareHandle
	implements PropertyChangeListener {

	int index;
	
	public PolylinePointHandle(PolylinePart part, int index) {
		super(part, 
				new PolylineHandleLocator((PolylineFigure)part.getFigure(), index), 
				Cursors.SIZEALL);
		setIndex(index);
	}
	
	public void addNotify() {
		super.addNotify();
		// The listener is registered only while the handle is attached and is removed again in
		// removeNotify.
		getPolylineFigure().addPropertyChangeListener("points", this);
	}
	
	public Point getAccessibleLocation() {
		// getPoint returns a copy, so translating it leaves the figure's point list unchanged.
		Point p = getPolylineFigure().getPoints().getPoint(getIndex());
		translateToRelative(p);
		return p;
	}
	
	public int getIndex() {
		return index;
	}
	
	public PolylineFigure getPolylineFigure() {
		return (PolylineFigure)getOwnerFigure();
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		String prop = event.getPropertyName();

		if (prop.equals("points")) { //$NON-NLS-1$ 
			// Revalidating makes the locator place the handle again at the point's new position.
			revalidate();
		}
	}
	
	public void removeNotify() {
		getPolylineFigure().removePropertyChangeListener("points", this); //$NON-NLS-1$ 
		super.removeNotify();
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	protected DragTracker createDragTracker() {
		PolylineEndPointTracker result = 
			new PolylineEndPointTracker((PolylinePart)getOwner(), getIndex());
		// The tracker uses this type text as its command name.
		result.setType("move bendpoint"); //$NON-NLS-1$ 
		result.setDefaultCursor(getCursor());
		return result;
	}
}
