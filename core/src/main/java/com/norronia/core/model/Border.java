/*
 * Describes a border as four edges: left, top, right and bottom. None of them may be null, and
 * replacing one fires a property change under its PROP_ name. Equality and the hash code are built
 * from all four edges, so two borders with equal edges are equal. clone builds a new Border from
 * the same edge objects.
 */
package com.norronia.core.model;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.eclipse.core.runtime.Assert;

/**
 * Model object representation of a border with one edge per side. All edges may be set to the
 * same value or each edge may be set separately.
 */
public final class Border extends AbstractModelObject {

	/**
	 * @see #getBottom
	 */
	public static final String PROP_BOTTOM = "bottom";

	/**
	 * @see #getLeft
	 */
	public static final String PROP_LEFT = "left";

	/**
	 * @see #getRight
	 */
	public static final String PROP_RIGHT = "right";

	/**
	 * @see #getTop
	 */
	public static final String PROP_TOP = "top";

	private static final long serialVersionUID = 1L;

	private BorderEdge bottom;

	private BorderEdge left;

	private BorderEdge right;

	private BorderEdge top;

	public Border(BorderEdge edge) {
		// One edge instance is shared by all four sides.
		this(edge, edge, edge, edge);
	}

	public Border(BorderEdge left, BorderEdge top, BorderEdge right, BorderEdge bottom) {
		// Assigning through the setters applies their null checks at construction. Because the
		// fields start null, each side fires its first change event here.
		setLeft(left);
		setTop(top);
		setRight(right);
		setBottom(bottom);
	}

	public Object clone() {
		// Edge instances are shared with the copy; BorderEdge has no setters, so neither border
		// can alter the other's edges through them.
		return new Border(left, top, right, bottom);
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		else if (obj instanceof Border) {
			Border other = (Border) obj;
			// The setters reject null, so every edge is non-null after construction and no null
			// checks are needed here.
			if (left.equals(other.left) && top.equals(other.top) && right.equals(other.right)
				&& bottom.equals(other.bottom))
			{
				return true;
			}
		}
		return false;
	}

	public BorderEdge getBottom() {
		return bottom;
	}

	public BorderEdge getLeft() {
		return left;
	}

	public BorderEdge getRight() {
		return right;
	}

	public BorderEdge getTop() {
		return top;
	}

	public int hashCode() {
		// Appends the same four edges that equals compares, keeping hashCode consistent with
		// equals.
		return new HashCodeBuilder().append(left).append(top).append(right).append(bottom)
			.toHashCode();
	}

	public void setBottom(BorderEdge bottom) {
		Assert.isLegal(bottom != null, "The argument \"bottom\" cannot be null");
		if (bottom.equals(this.bottom)) {
			return;
		}
		BorderEdge oldValue = this.bottom;
		this.bottom = bottom;
		getPropertyChangeSupport().firePropertyChange(PROP_BOTTOM, oldValue, this.bottom);
	}

	public void setLeft(BorderEdge left) {
		Assert.isLegal(left != null, "The argument \"left\" cannot be null");
		if (left.equals(this.left)) {
			return;
		}
		BorderEdge oldValue = this.left;
		this.left = left;
		getPropertyChangeSupport().firePropertyChange(PROP_LEFT, oldValue, this.left);
	}

	public void setRight(BorderEdge right) {
		Assert.isLegal(right != null, "The argument \"right\" cannot be null");
		if (right.equals(this.right)) {
			return;
		}
		BorderEdge oldValue = this.right;
		this.right = right;
		getPropertyChangeSupport().firePropertyChange(PROP_RIGHT, oldValue, this.right);
	}

	public void setTop(BorderEdge top) {
		Assert.isLegal(top != null, "The argument \"top\" cannot be null");
		if (top.equals(this.top)) {
			return;
		}
		BorderEdge oldValue = this.top;
		this.top = top;
		getPropertyChangeSupport().firePropertyChange(PROP_TOP, oldValue, this.top);
	}

}
