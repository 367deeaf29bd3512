/*
 * A location request that also names the polyline part and the index of the point being moved;
 * PolylineEndPointTracker fills it in for each drag step.
 */
package com.norronia.ui.tools;

import com.norronia.ui.parts.PolylinePart;

import org.eclipse.gef.requests.LocationRequest;

public class PolylineLocationRequest 
	extends LocationRequest {

	private int index;
	private PolylinePart source;
	
	public int getIndex() {
		return index;
	}
	
	public PolylinePart getSource() {
		return source;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setSource(PolylinePart source) {
		this.source = source;
	}
}
