/*
 * Places an arrow decoration at one end of a PolylineFigure. ALIGNMENT_START picks the first point
 * and ALIGNMENT_END the last. relocate puts the decoration on that end and points it at the
 * neighbouring point, so it lines up with the end segment. getReferencePoint gives the same end
 * point in absolute coordinates.
 */
package com.norronia.ui.figures.polyline;

import org.eclipse.draw2d.AbstractLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RotatableDecoration;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class PolylineLocator extends AbstractLocator {

	// Data members
	public static final int ALIGNMENT_START = 0;
	public static final int ALIGNMENT_END = 1;

	private int alignment;
	private PolylineFigure polylineFigure;

	// Constructors

	public PolylineLocator(PolylineFigure polylineFigure, int alignment) {
		setPolylineFigure(polylineFigure);
		setAlignment(alignment);
	}

	// Overridden methods
	protected Point getReferencePoint() {
		Point p = getLocation(getPolylineFigure().getPoints());
		getPolylineFigure().translateToAbsolute(p);
		return p;
	}

	protected Point getLocation(PointList points) {
		switch (getAlignment()) {
		case ALIGNMENT_START:
			// The shared Point.SINGLETON is filled and returned, so each call overwrites the
			// previous result.
			return points.getPoint(Point.SINGLETON, 0);
		case ALIGNMENT_END:
			return points.getPoint(Point.SINGLETON, points.size() - 1);

		default:
			// Any other alignment places the arrow at (0,0) and leaves its reference point
			// unchanged.
			return new Point();
		}
	}

	public void relocate(IFigure target) {
		PointList points = getPolylineFigure().getPoints();
		// The target must be a RotatableDecoration, or this cast throws.
		RotatableDecoration arrow = (RotatableDecoration) (target);
		arrow.setLocation(getLocation(points));

		if (getAlignment() == ALIGNMENT_START) {
			// This needs at least two points. For (0,0),(10,0),(10,5), a start arrow sits at (0,0)
			// aimed from (10,0), and an end arrow sits at (10,5) aimed from (10,0).
			arrow.setReferencePoint(points.getPoint(1));
		} else if (getAlignment() == ALIGNMENT_END) {
			arrow.setReferencePoint(points.getPoint(points.size() - 2));
		}

	}

	// Property handling
	public PolylineFigure getPolylineFigure() {
		return polylineFigure;
	}

	public void setPolylineFigure(PolylineFigure polylineFigure) {
		this.polylineFigure = polylineFigure;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

}
