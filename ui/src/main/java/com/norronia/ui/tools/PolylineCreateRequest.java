/*
 * Extends the GEF creation request with a start and an end location, stored as given without
 * copying or checks, so a polyline's two endpoints travel with the request.
 */
package com.norronia.ui.tools;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.CreateRequest;

public class PolylineCreateRequest extends CreateRequest {

	private Point endLocation;
	private Point startLocation;

	public Point getEndLocation() {
		return endLocation;
	}

	public Point getStartLocation() {
		return startLocation;
	}

	public void setEndLocation(Point endLocation) {
		this.endLocation = endLocation;
	}

	public void setStartLocation(Point startLocation) {
		this.startLocation = startLocation;
	}

}
