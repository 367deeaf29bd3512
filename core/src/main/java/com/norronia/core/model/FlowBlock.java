package com.norronia.core.model;

import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.util.SafeRunnable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.SafeRunner;

/**
 * <p>
 * Represents a block of text in a form. The text is held by the
 * {@link Paragraph}s of the block.
 * </p>
 * 
 * <p>
 * Adding or removing a flow fires a "flows" property change event; a change
 * of a flow fires a "flow" property change event.
 * </p>
 */
public class FlowBlock extends AbstractBlock implements IFlowContainer {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The listener attached to the flows to pass their changes on. */
	private transient PropertyChangeListener flowListener;

	/** The paragraphs of this block, or <code>null</code> if there is none. */
	private List flows;

	/** The listeners of the changes of the flows. */
	private transient ListenerList listeners;

	/** {@inheritDoc} */
	public void accept(IModelVisitor visitor) {
		Assert.isLegal(visitor != null, "The argument \"visitor\" cannot be null");
		if (!visitor.visit(this)) return;
		for (Iterator i = getFlows().iterator(); i.hasNext();) {
			((IFlow)i.next()).accept(visitor);
		}
	}

	/** {@inheritDoc} */
	public final void addFlow(IFlow flow) {
		addFlow(flow, getFlowCount());
	}

	/** {@inheritDoc} */
	public final void addFlow(IFlow flow, int index) {
		Assert.isLegal(flow instanceof AbstractFlow, "The argument \"flow\" must be instance of " + AbstractFlow.class);
		// The flow must be detached from any other container first.
		Assert.isTrue(flow.getParent() == null);
		if (flows == null) {
			flows = new ArrayList();
		} else if (flows.contains(flow)) {
			return;
		}
		flows.add(index, flow);
		((AbstractFlow)flow).setParent(this);
		flow.addPropertyChangeListener(getFlowListener());
		// Kind 0 means added, 1 changed, 2 removed. These are the codes that fireFlowEvent
		// dispatches on.
		fireFlowEvent(0, flow, index);
		// The old value is null so that PropertyChangeSupport always delivers the event.
		getPropertyChangeSupport().firePropertyChange("flows", null, getFlows());
	}

	/** {@inheritDoc} */
	public final void addFlowContainerListener(IFlowContainerListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		if (listeners == null) listeners = new ListenerList();
		listeners.add(listener);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * The flows are cloned too.
	 * </p>
	 */
	public Object clone() {
		FlowBlock result = (FlowBlock)super.clone();
		for (Iterator i = getFlows().iterator(); i.hasNext();) {
			result.addFlow((IFlow)((IFlow)i.next()).clone());
		}
		return result;
	}

	/** {@inheritDoc} */
	public Dimension computeSize(IFontMetrics metrics) {
		// At least 1 is passed, so an empty block is still sized as if it had one flow.
		return computeSize(metrics, 120f, Math.max(1, getFlowCount()));
	}

	/** {@inheritDoc} */
	public final boolean contains(IFlow flow) {
		return flows != null && flows.contains(flow);
	}

	/** {@inheritDoc} */
	public final IFlow findFlow(Class flowClass, int start, boolean forward, boolean recursive) {
		Assert.isLegal(flowClass != null, "The argument \"flowClass\" cannot be null");
		Assert.isLegal(start >= 0, "The argument \"offset\" cannot be negative");
		// Returning here also keeps flows.size() from being called on a null list.
		if (isEmpty()) return null;
		int step = forward ? 1 : -1;
		// Both bounds are checked because the step is -1 when searching backward.
		for (int index = start; index >= 0 && index < flows.size(); index += step) {
			IFlow flow = (IFlow)flows.get(index);
			// The nearest match wins in the search direction. A container that itself matches
			// flowClass is returned before its children.
			if (flowClass.isInstance(flow)) return flow;
			if (!recursive || !(flow instanceof IFlowContainer)) continue;
			IFlowContainer container = (IFlowContainer)flow;
			// An empty container is skipped, because its last index would be -1 and fail the start
			// check of findFlow.
			if (container.isEmpty()) continue;
			// Nested containers are entered from their first flow going forward, or from their
			// last flow going backward.
			flow = container.findFlow(flowClass, forward ? 0 : container.getFlowCount() - 1, forward, recursive);
			if (flow != null) return flow;
		}
		return null;
	}

	/** {@inheritDoc} */
	public final IFlow getFirstFlow() {
		// CollectionUtils.isEmpty also covers a null list.
		return CollectionUtils.isEmpty(flows) ? null : (IFlow)flows.get(0);
	}

	/** {@inheritDoc} */
	public final IFlow getFlow(int index) {
		// With no flows this returns null. With flows, an index out of range throws.
		return flows == null ? null : (IFlow)flows.get(index);
	}

	/** {@inheritDoc} */
	public final int getFlowCount() {
		return flows == null ? 0 : flows.size();
	}

	/** {@inheritDoc} */
	public final List getFlows() {
		return Collections.unmodifiableList(flows == null ? Collections.EMPTY_LIST : flows);
	}

	/** {@inheritDoc} */
	public final int getIndexOf(IFlow flow) {
		return flows == null ? -1 : flows.indexOf(flow);
	}

	/** {@inheritDoc} */
	public final IFlow getLastFlow() {
		return CollectionUtils.isEmpty(flows) ? null : (IFlow)flows.get(flows.size() - 1);
	}

	/** {@inheritDoc} */
	public final boolean isEmpty() {
		return getFlowCount() == 0;
	}

	/** {@inheritDoc} */
	public final void removeFlow(IFlow flow) {
		Assert.isLegal(flow instanceof AbstractFlow, "The argument \"flow\" must be instance of " + AbstractFlow.class);
		int index = getIndexOf(flow);
		if (index < 0) return;
		flows.remove(index);
		// The list goes back to null when empty, which keeps the field's null-for-none rule.
		if (flows.isEmpty()) flows = null;
		((AbstractFlow)flow).setParent(null);
		flow.removePropertyChangeListener(getFlowListener());
		fireFlowEvent(2, flow, index);
		getPropertyChangeSupport().firePropertyChange("flows", null, getFlows());
	}

	/** {@inheritDoc} */
	public final void removeFlowContainerListener(IFlowContainerListener listener) {
		Assert.isLegal(listener != null, "The argument \"listener\" cannot be null");
		if (listeners == null) return;
		listeners.remove(listener);
		// The listener list is dropped when empty, so fireFlowEvent returns early.
		if (listeners.isEmpty()) listeners = null;
	}

	/**
	 * Reattaches the transient flow listener to the flows after
	 * deserialization.
	 * 
	 * @return the result of the superclass <code>readResolve()</code>.
	 */
	protected Object readResolve() {
		// The flow listener is transient and is null after deserialization, so it is attached
		// again here.
		for (Iterator i = getFlows().iterator(); i.hasNext();) {
			((IFlow)i.next()).addPropertyChangeListener(getFlowListener());
		}
		return super.readResolve();
	}

	/**
	 * Notifies the listeners of a change of the flows.
	 * 
	 * @param kind 0 for an added flow, 1 for a changed flow, 2 for a removed flow.
	 * @param flow the flow.
	 * @param index the index of the flow.
	 */
	private void fireFlowEvent(final int kind, final IFlow flow, final int index) {
		// Notification runs over a snapshot array, so a listener may change the listeners during
		// notification.
		if (listeners == null) return;
		Object[] array = listeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			final IFlowContainerListener listener = (IFlowContainerListener)array[i];
			// SafeRunner contains an exception thrown by one listener, so the remaining listeners
			// are still notified.
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					if (kind == 0) listener.flowAdded(flow, index);
					else if (kind == 1) listener.flowChanged(flow, index);
					else listener.flowRemoved(flow, index);
				}
			});
		}
	}

	/**
	 * Lazily creates and returns the listener to the flows.
	 * 
	 * @return a non-<code>null</code> listener that passes the changes of
	 * 		the flows on to the listeners of this block.
	 */
	private PropertyChangeListener getFlowListener() {
		if (flowListener == null) {
			flowListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					IFlow flow = (IFlow)evt.getSource();
					// The index is looked up when the event arrives, so it matches the current
					// list.
					fireFlowEvent(1, flow, getIndexOf(flow));
					getPropertyChangeSupport().firePropertyChange("flow", null, flow);
				}
			};
		}
		return flowListener;
	}

}
