package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.graphics.Font;
import com.norronia.core.model.graphics.Point;
import com.norronia.core.model.graphics.Rectangle;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.Assert;

/**
 * Represents a base class for the various block elements.
 */
public abstract class AbstractBlock extends AbstractModelObject implements
		IBlock {
	
	/** The area of this block on the form. */
	private Rectangle bounds = new Rectangle(0, 0, 0, 0);
	
	/** Indicates whether this block is currently being copied as opposed to cloned directly. */
	private transient boolean copying;
	
	/** The parent container of this block or <code>null</code> if the block is not attached. */
	private IBlockContainer parent;
	
	/** The style that can be used to alter this block's appearance. */
	private Style style = createDefaultStyle();
	
	/** The listener attached to the style to detect changes and fire them as needed. */
	private transient PropertyChangeListener styleListener;

	/**
	 * Creates a default block.
	 */
	protected AbstractBlock() {
		Assert.isNotNull(style);
		style.addPropertyChangeListener(getStyleListener());
	}
	
	/** {@inheritDoc} */
	public Object clone() {
		// The superclass returns a new instance built by the default constructor, so the result
		// starts with a default style and none of this block's listeners.
		AbstractBlock result = (AbstractBlock)super.clone();
		result.setBounds(getBounds());
		// Cloning the style keeps the copy and the original from sharing one style object and its
		// change events.
		result.setStyle((Style)getStyle().clone());
		return result;
	}

	/** {@inheritDoc} */
	public abstract Dimension computeSize(IFontMetrics metrics);

	/** {@inheritDoc} */
	public final Rectangle getBounds() {
		return bounds;
	}
	
	/** {@inheritDoc} */
	public final IBlock getCopy() {
		// The flag is set on the original, and its clone() chain reads it through isCopying(). The
		// finally block clears it even if cloning throws.
		copying = true;
		try {
			return (IBlock)clone();
			
		} finally {
			copying = false;
		}
	}

	/** {@inheritDoc} */
	public final Form getForm() {
		IBlockContainer parent = getParent();
		// Returns null when the chain ends in null or in a container that is neither a Form nor a
		// block.
		while (!(parent instanceof Form)) {
			if (parent instanceof IBlock) parent = ((IBlock)parent).getParent();
			else return null;
		}
		return (Form)parent;
	}

	/** {@inheritDoc} */
	public final Point getLocation() {
		return bounds.getLocation();
	}

	/** {@inheritDoc} */
	public final IBlockContainer getParent() {
		return parent;
	}

	/** {@inheritDoc} */
	public final Dimension getSize() {
		return bounds.getSize();
	}

	/** {@inheritDoc} */
	public final Style getStyle() {
		return style;
	}
	
	/** {@inheritDoc} */
	public final void setBounds(Rectangle bounds) {
		Assert.isLegal(bounds != null, "The argument \"bounds\" cannot be null");
		if (bounds.equals(this.bounds)) return;
		Rectangle oldValue = this.bounds;
		this.bounds = bounds;
		getPropertyChangeSupport().firePropertyChange("bounds", oldValue, this.bounds);
	}
	
	/** {@inheritDoc} */
	public final void setStyle(Style style) {
		Assert.isLegal(style != null, "The argument \"style\" cannot be null");
		if (style.equals(this.style)) return;
		// Detaching before the swap stops later changes to the old style from firing events on
		// this block.
		this.style.removePropertyChangeListener(getStyleListener());
		Style oldValue = this.style;
		this.style = style;
		this.style.addPropertyChangeListener(getStyleListener());
		getPropertyChangeSupport().firePropertyChange("style", oldValue, this.style);
	}

	/**
	 * Computes the size of the block from the given width and the height of
	 * the given number of lines in the block's font.
	 * 
	 * @param metrics the way to compute the height of a particular font when
	 * 		rendered as an image. Cannot be <code>null</code>.
	 * @param wHint the width of the block.
	 * @param lines the number of lines of text to contain. Must be positive.
	 * @return the size of the block. Never <code>null</code>.
	 */
	protected final Dimension computeSize(IFontMetrics metrics, float wHint, int lines) {
		Assert.isLegal(metrics != null, "The argument \"metrics\" cannot be null");
		Assert.isLegal(lines > 0, "The argument \"lines\" must be positive");
		// Example: with a font height of 14 and 3 lines, the size is wHint by 42.
		return new Dimension(wHint, metrics.getHeight(getStyle().getFont()) * lines);
	}

	/**
	 * Creates the style that is used by default for new instances.
	 * 
	 * @return a new {@link Style} that has Times New Roman 12pt as the font.
	 * 		Never <code>null</code>.
	 */
	protected Style createDefaultStyle() {
		Style style = new Style();
		style.setFont(new Font("Times New Roman", 12f)); //$NON-NLS-1$
		return style;
	}

	/**
	 * Indicates whether or not this block is currently being copied as opposed
	 * to cloned directly.
	 * 
	 * @return <code>true</code> if this method is called from within a
	 * 		{@link #getCopy()} method call, or <code>false</code> otherwise.
	 */
	protected final boolean isCopying() {
		return copying;
	}
	
	/** {@inheritDoc} */
	protected Object readResolve() {
		// The style listener is transient, so after deserialization the style has no listener to
		// this block; it is re-attached here.
		if (style != null) style.addPropertyChangeListener(getStyleListener());
		return this;
	}
	
	/**
	 * Sets the parent container of this block.
	 * 
	 * @param parent the new parent container or <code>null</code> to indicate
	 * 		the block is not attached to any container. The block is
	 * 		<em>not</em> added to the parent by this method.
	 */
	void setParent(IBlockContainer parent) {
		// Fires no event and does not update the parent's own children.
		this.parent = parent;
	}

	/**
	 * Lazily creates and returns the listener to the block's {@link Style}.
	 * 
	 * @return a non-<code>null</code> listener that fires
	 * 		property change events whenever the block's style changes.
	 */
	private PropertyChangeListener getStyleListener() {
		if (styleListener == null) {
			styleListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// The old value is null because the style object itself is unchanged.
					// PropertyChangeSupport drops events whose old and new values are equal and
					// non-null, so passing the current style would suppress this event.
					getPropertyChangeSupport().firePropertyChange("style", null, style);
				}
			};
		}
		return styleListener;
	}
	
}
