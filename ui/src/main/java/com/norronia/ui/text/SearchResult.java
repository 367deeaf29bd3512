package com.norronia.ui.text;

import org.eclipse.draw2d.geometry.Dimension;

public class SearchResult {
	private boolean bestMatch;
	private TextLocation location;
	/**
	 * Proximity starts at Integer.MAX_VALUE in both axes, so any measured candidate compares as
	 * closer. location is null until set.
	 */
	private Dimension proximity = new Dimension(Integer.MAX_VALUE,
			Integer.MAX_VALUE);

	/**
	 * @return the location
	 */
	public TextLocation getLocation() {
		return location;
	}

	/**
	 * @return the proximity
	 */
	public Dimension getProximity() {
		return proximity;
	}

	/**
	 * @return the bestMatch
	 */
	public boolean isBestMatch() {
		return bestMatch;
	}

	public void setBestMatch(boolean value) {
		this.bestMatch = value;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(TextLocation location) {
		this.location = location;
	}
}
