package com.norronia.core.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.Assert;

/**
 * Represents a base class for flow elements.
 */
public abstract class AbstractFlow extends AbstractModelObject implements
		IFlow {
	
	/** The parent of this flow item. DO NOT set it directly. */
	private IFlowContainer parent;

	/** The style that can be used to alter this flow's appearance. */
	private Style style;
	
	/** The listener attached to the style to detect changes and fire them as needed. */
	private transient PropertyChangeListener styleListener;

	/**
	 * Creates a copy of the specified flow.
	 * 
	 * @param flow the flow to initialize from. Cannot be <code>null</code>.
	 */
	protected AbstractFlow(AbstractFlow flow) {
		// The copy starts with no parent and gets its own clone of the source style, so changing
		// one flow's style never fires events on the other.
		Assert.isLegal(flow != null, "The argument \"flow\" cannot be null");
		this.style = (Style)flow.style.clone();
		Assert.isNotNull(this.style);
		// The listener is attached to the cloned style, not the source's, so only changes to this
		// flow's style are passed on.
		this.style.addPropertyChangeListener(getStyleListener());
	}

	/**
	 * Creates a default flow.
	 */
	protected AbstractFlow() {
		style = createDefaultStyle();
		Assert.isNotNull(style);
		style.addPropertyChangeListener(getStyleListener());
	}

	/** {@inheritDoc} */
	public Object clone() {
		AbstractFlow result = (AbstractFlow)super.clone();
		result.setStyle((Style)getStyle().clone());
		return result;
	}

	/** {@inheritDoc} */
	public final FlowBlock getFlowBlock() {
		// Climbs through nested flows only. The first container that is neither a FlowBlock nor a
		// flow ends the search with null.
		IFlowContainer parent = getParent();
		while (parent != null) {
			if (parent instanceof FlowBlock) return (FlowBlock)parent;
			if (!(parent instanceof IFlow)) return null;
			parent = ((IFlow)parent).getParent();
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to invoking
	 * {@link #getNextFlow(boolean)} with <code>false</code>.
	 * </p>
	 * 
	 * @see IFlow#getNextFlow()
	 */
	public final IFlow getNextFlow() {
		return getNextFlow(false);
	}

	/** {@inheritDoc} */
	public final IFlow getNextFlow(boolean cross) {
		return getNextFlow(IFlow.class, cross);
	}

	/** {@inheritDoc} */
	public final IFlow getNextFlow(Class flowClass, boolean cross) {
		Assert.isLegal(flowClass != null, "The argument \"flowClass\" cannot be null");
		if (parent == null) return null;
		// If this flow is not in its parent, getIndexOf gives -1, so the search starts at index 0.
		int index = parent.getIndexOf(this) + 1;
		// The search only runs when a sibling follows this flow. The findFlow of FlowBlock asserts
		// that start is not negative.
		if (index <= parent.getFlowCount() - 1) {
			IFlow result = parent.findFlow(flowClass, index, true, true);
			if (result != null) return result;
		}
		// With nothing after this flow, the search goes on from the parent. This happens always
		// when cross is false, but only through inline parents when cross is true. A non-inline
		// CompoundFlow parent therefore stops a crossing search.
		if (parent instanceof CompoundFlow) {
			CompoundFlow parent = (CompoundFlow)this.parent;
			if (parent.isInline() || !cross) {
				return parent.getNextFlow(flowClass, cross);
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	public final Paragraph getParagraph() {
		IFlowContainer parent = getParent();
		while (parent != null) {
			if (parent instanceof Paragraph) return (Paragraph)parent;
			if (!(parent instanceof IFlow)) return null;
			parent = ((IFlow)parent).getParent();
		}
		return null;
	}
	
	/** {@inheritDoc} */
	public final IFlowContainer getParent() {
		return parent;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * <b>Important Note:</b> this is equivalent to invoking
	 * {@link #getPreviousFlow(boolean)} with <code>false</code>.
	 * </p>
	 * 
	 * @see IFlow#getPreviousFlow()
	 */
	public final IFlow getPreviousFlow() {
		return getPreviousFlow(false);
	}

	/** {@inheritDoc} */
	public final IFlow getPreviousFlow(boolean cross) {
		return getPreviousFlow(IFlow.class, cross);
	}
	
	/** {@inheritDoc} */
	public final IFlow getPreviousFlow(Class flowClass, boolean cross) {
		Assert.isLegal(flowClass != null, "The argument \"flowClass\" cannot be null");
		if (parent == null) return null;
		int index = parent.getIndexOf(this) - 1;
		// This guard is needed because the first child gives -1 here, and findFlow of FlowBlock
		// rejects a negative start.
		if (index >= 0) {
			IFlow result = parent.findFlow(flowClass, index, false, true);
			if (result != null) return result;
		}
		if (parent instanceof CompoundFlow) {
			CompoundFlow parent = (CompoundFlow)this.parent;
			if (parent.isInline() || !cross) {
				return parent.getPreviousFlow(flowClass, cross);
			}
		}
		return null;
	}

	/** {@inheritDoc} */
	public abstract int getLength();
	
	/** {@inheritDoc} */
	public final Style getStyle() {
		return style;
	}

	/** {@inheritDoc} */
	public final boolean isEmpty() {
		if (getLength() == 0) return true;
		else return false;
	}

	/** {@inheritDoc} */
	public final boolean isFirst(boolean inParagraph) {
		// The inParagraph flag is passed on as the cross argument of getPreviousFlow.
		if (getPreviousFlow(inParagraph) == null) return true;
		else return false;
	}

	/**{@inheritDoc} */
	public final boolean isLast(boolean inParagraph) {
		if (getNextFlow(inParagraph) == null) return true;
		else return false;
	}

	/** {@inheritDoc} */
	public final void setStyle(Style style) {
		Assert.isLegal(style != null, "The argument \"style\" cannot be null");
		// An equal style is ignored: no event fires and the current style keeps the listener.
		if (style.equals(this.style)) return;
		// The listener is taken off the old style before the swap, so later edits to it no longer
		// fire events on this flow.
		this.style.removePropertyChangeListener(getStyleListener());
		Style oldValue = this.style;
		this.style = style;
		this.style.addPropertyChangeListener(getStyleListener());
		getPropertyChangeSupport().firePropertyChange("style", oldValue, this.style);
	}

	/**
	 * Creates the style that is used by default for new instances.
	 * 
	 * @return a new {@link Style} that uses the defaults completely.
	 * 		Never <code>null</code>.
	 */
	protected Style createDefaultStyle() {
		return new Style();
	}

	/** {@inheritDoc} */
	protected Object readResolve() {
		// The listener is transient, so it is null after deserialization. The lazy getter
		// recreates it, and this line attaches it again.
		if (style != null) style.addPropertyChangeListener(getStyleListener());
		return this;
	}

	/**
	 * Sets the parent container for this flow.
	 * 
	 * @param parent the parent container to attach this flow to. May be 
	 * 		<code>null</code> to indicate it has no parent, though you should
	 * 		also make sure that it's <em>not</em> the parent's child if you do.
	 */
	void setParent(IFlowContainer parent) {
		this.parent = parent;
	}

	/**
	 * Lazily creates and returns the listener to the flow's {@link Style}.
	 * 
	 * @return a non-<code>null</code> listener that fires
	 * 		property change events whenever the flow's style changes.
	 */
	private PropertyChangeListener getStyleListener() {
		if (styleListener == null) {
			styleListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					// The old value is null because PropertyChangeSupport drops an event whose old
					// and new values are equal and non-null. Here both would be the same style
					// object.
					getPropertyChangeSupport().firePropertyChange("style", null, style);
				}
			};
		}
		return styleListener;
	}

}
