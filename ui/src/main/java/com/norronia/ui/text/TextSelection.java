/*
 * Represents a caret or text range as a JFace structured selection whose single element is the
 * target text part, with start and end locations kept in document order and a forward flag for the
 * direction the user selected in. The constructor derives the trailing flag from these values.
 * equals and hashCode cover the locations and direction, which lets the selection manager skip
 * redundant updates.
 */
package com.norronia.ui.text;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.StructuredSelection;

public class TextSelection extends StructuredSelection {

	//
	// Fields
	//
	private boolean forward;
	private TextLocation endLocation;
	private TextLocation startLocation;
	private boolean trailing;

	//
	// Constructor
	//
	public TextSelection(ITextEditPart targetPart, TextLocation location) {
		this(targetPart, location, location);
	}

	public TextSelection(
			ITextEditPart targetPart, TextLocation startLocation, TextLocation endLocation) {
		this(targetPart, startLocation, endLocation, true);
	}

	public TextSelection(
			ITextEditPart targetPart,
			TextLocation startLocation, TextLocation endLocation, boolean forward) {
		super(targetPart);

		Assert.isLegal(startLocation != null, "The argument \"startLocation\" cannot be null");
		Assert.isLegal(endLocation != null, "The argument \"endLocation\" cannot be null");

		this.startLocation = startLocation;
		this.endLocation = endLocation;
		this.forward = forward;

		// A caret is trailing except at offset 0, which is asserted to lie in the first part. A
		// range is trailing exactly when it is forward.
		if (startLocation.equals(endLocation)) {
			if (startLocation.getOffset() == 0) {
				Assert.isTrue(TextUtils.isFirst(startLocation.getPart(), true));

				trailing = false;
			}
			else {
				trailing = true;
			}
		}
		else {
			trailing = forward;
		}
	}

	//
	// Public Methods
	//

	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}

		if (other instanceof TextSelection) {
			TextSelection selection = (TextSelection)other;
			// super.equals compares the selected elements, so selections on different target parts
			// never match even when their locations are equal.
			if (super.equals(other)
				&& ObjectUtils.equals(startLocation, selection.startLocation)
				&& ObjectUtils.equals(endLocation, selection.endLocation)
				&& forward == selection.forward)
			{
				return true;
			}
		}

		return false;
	}

	public TextLocation getEndLocation() {
		return endLocation;
	}

	public TextLocation getStartLocation() {
		return startLocation;
	}

	public ITextEditPart getTargetPart() {
		// The target part is the only element passed to the superclass constructor.
		return (ITextEditPart)getFirstElement();
	}

	public int hashCode() {
		// The hash leaves out the target part that equals compares, but equal selections still
		// hash alike.
		HashCodeBuilder builder = new HashCodeBuilder();
		builder.append(startLocation);
		builder.append(endLocation);
		builder.append(forward);
		return builder.toHashCode();
	}

	public boolean isForward() {
		return forward;
	}

	public boolean isTrailing() {
		return trailing;
	}

}
