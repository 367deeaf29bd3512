/*
 * Places a handle on one point of a polyline figure, chosen by index. The point list is read again
 * on each call, so the handle follows later changes, and the point is converted to absolute
 * coordinates.
 */
package com.norronia.ui.tools;

import com.norronia.ui.figures.polyline.PolylineFigure;

import org.eclipse.draw2d.AbstractLocator;
import org.eclipse.draw2d.geometry.Point;

public class PolylineHandleLocator 
	extends AbstractLocator {

	int index;
	PolylineFigure polylineFigure;
	
	public PolylineHandleLocator(
			PolylineFigure polylineFigure, int index) {
		
		setPolylineFigure(polylineFigure);
		setIndex(index);
	}
	
	public int getIndex() {
		return index;
	}
	
	public PolylineFigure getPolylineFigure() {
		return polylineFigure;
	}
	
	/**
	 * AbstractLocator centres the handle on this point.
	 */
	protected Point getReferencePoint() {
		Point point = getPolylineFigure().getPoints().getPoint(getIndex());
		getPolylineFigure().translateToAbsolute(point);
		return point;
	}
	
	public void setIndex(int index) {
		this.index = index;;
	}
	
	public void setPolylineFigure(PolylineFigure polylineFigure) {
		this.polylineFigure = polylineFigure;
	}
}
