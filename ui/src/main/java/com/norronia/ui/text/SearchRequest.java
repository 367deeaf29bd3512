/*
 * Carries the parameters of a text search: a SearchRequestType, a direction that defaults to
 * forward, an optional reference TextLocation, a recursive flag, and an optional point inherited
 * from LocationRequest. Each chained constructor sets one more of these and delegates the rest, so
 * any value left unset keeps its default.
 */
package com.norronia.ui.text;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.requests.LocationRequest;

public class SearchRequest extends LocationRequest {
	private boolean forward = true;
	/**
	 * False unless it is set through the setter.
	 */
	private boolean recursive;
	/**
	 * Null unless a constructor or setter supplies one.
	 */
	private TextLocation referenceLocation;

	public SearchRequest() {
		super();
	}

	public SearchRequest(SearchRequestType type) {
		super(type);
	}

	/**
	 * Every typed constructor ends in the one-argument form, which passes the type on to
	 * LocationRequest.
	 */
	public SearchRequest(SearchRequestType type, boolean forward) {
		this(type);
		setForward(forward);
	}

	public SearchRequest(SearchRequestType type, boolean forward, Point location) {
		this(type, forward);
		setLocation(location);
	}

	public SearchRequest(SearchRequestType type, boolean forward,
			TextLocation referenceLocation) {
		this(type, forward);
		setReferenceLocation(referenceLocation);
	}

	public SearchRequest(SearchRequestType type, boolean forward,
			TextLocation referenceLocation, Point location) {
		this(type, forward, referenceLocation);
		setLocation(location);
	}

	public SearchRequest(SearchRequestType type, Point location) {
		this(type);
		setLocation(location);
	}

	public SearchRequest(SearchRequestType type, TextLocation referenceLocation) {
		this(type);
		setReferenceLocation(referenceLocation);
	}

	public SearchRequest(SearchRequestType type, TextLocation referenceLocation,
			Point location) {
		this(type, referenceLocation);
		setLocation(location);
	}

	public TextLocation getReferenceLocation() {
		return referenceLocation;
	}

	public boolean isForward() {
		return forward;
	}

	public boolean isRecursive() {
		return recursive;
	}

	public void setForward(boolean forward) {
		this.forward = forward;
	}

	public void setRecursive(boolean recursive) {
		this.recursive = recursive;
	}

	public void setReferenceLocation(TextLocation location) {
		this.referenceLocation = location;
	}
}
