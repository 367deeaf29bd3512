package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;

/**
 * Represents a field to upload a file with the form.
 */
public final class FileField extends AbstractField {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** {@inheritDoc} */
	public Dimension computeSize(IFontMetrics metrics) {
		// The size is computed with 180f and 1, then expand adds 0f and 2f to it.
		return computeSize(metrics, 180f, 1).expand(0f, 2f);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @return <code>false</code>: an uploaded file cannot be searched.
	 */
	public boolean isSearchable() {
		return false;
	}

}
