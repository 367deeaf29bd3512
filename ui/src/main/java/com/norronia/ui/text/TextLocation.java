package com.norronia.ui.text;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * Represents a {@link ITextEditPart} and an offset within it indicating a
 * particular location in the text.
 * 
 */
public class TextLocation {
	private int offset;
	private ITextEditPart part;

	/**
	 * See class description.
	 * 
	 * @param part
	 *            must not be null
	 * @param offset
	 *            must not be negative
	 */
	public TextLocation(ITextEditPart part, int offset) {
		Assert.isLegal(part != null, "The argument \"part\" cannot be null"); //$NON-NLS-1$
		// Offset 0, the start of the part, is allowed. No upper bound is checked against the
		// part's text length.
		Assert.isLegal(offset >= 0, "The argument \"offset\" cannot be negative"); //$NON-NLS-1$

		this.part = part;
		this.offset = offset;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof TextLocation) {
			TextLocation other = (TextLocation) obj;
			// The part is never null once constructed, but ObjectUtils.equals also tolerates null.
			if (ObjectUtils.equals(part, other.part) && offset == other.offset) {
				return true;
			}
			return false;
		}
		return false;
	}

	public int getOffset() {
		return offset;
	}

	public ITextEditPart getPart() {
		return part;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal locations hash alike. Change
		// both methods together.
		return new HashCodeBuilder().append(part).append(offset).toHashCode();
	}
}
