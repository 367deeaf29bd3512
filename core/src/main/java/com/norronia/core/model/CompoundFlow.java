/*
 * Base class for flows that hold an ordered list of child flows. Adding a child sets this object
 * as its parent and attaches one shared property listener to it. Removing a child clears the
 * parent and detaches that listener. Each add, remove or child change is reported twice: first to
 * IFlowContainerListeners with the child's index, then as an ordinary property change. Lookup
 * supports a class-based, optionally recursive depth-first search in either direction. Both
 * listener fields are transient, and readResolve restores the child listener after
 * deserialization.
 */
package com.norronia.core.model;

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
 * CompoundFlow is the base class of <code>IFlow</code> that contains child
 * <code>IFlow</code> objects.
 */
public abstract class CompoundFlow extends AbstractFlow implements
		IFlowContainer {

	/**
	 * Created lazily and shared by every child. The same instance is needed so that removeFlow can
	 * detach it.
	 */
	private transient PropertyChangeListener flowListener;
	/**
	 * Stays null until the first add and goes back to null when the last child is removed. An
	 * emptied container therefore looks like a new one.
	 */
	private List flows;
	/**
	 * After deserialization this is null, and container listeners must be added again.
	 */
	private transient ListenerList listeners;

	/**
	 * Constructs an empty, <code>CompoundFlow</code>.
	 */
	protected CompoundFlow() {
	}

	/**
	 * Constructs a <code>CompoundFlow</code> from the given flow.
	 *
	 * @param newParent
	 *            the flow passed to the superclass constructor
	 */
	protected CompoundFlow(final CompoundFlow newParent) {
		super(newParent);
	}

	/**
	 * Pre-order traversal: the visitor sees this flow first. If it returns false, no child is
	 * visited.
	 */
	public void accept(final IModelVisitor v) {
		Assert.isLegal(v != null, "The argument \"visitor\" cannot be null");
		if (!v.visit(this)) {
			return;
		}
		for (final Iterator i = getFlows().iterator(); i.hasNext();) {
			final IFlow flow = (IFlow) i.next();
			flow.accept(v);
		}
	}

	public final void addFlow(final IFlow newFlow) {
		Assert.isLegal(newFlow instanceof AbstractFlow,
				"The argument \"flow\" must be instance of "
						+ AbstractFlow.class);
		// A flow that already has a parent is refused, so a child belongs to at most one
		// container.
		Assert.isTrue(newFlow.getParent() == null);
		if (this.flows == null) {
			this.flows = new ArrayList();
		} else if (this.flows.contains(newFlow)) {
			return;
		}
		// The index is taken before the add, so it is the position the new child will occupy. For
		// example, with two children it is 2.
		final int index = this.flows.size();
		this.flows.add(newFlow);
		((AbstractFlow) newFlow).setParent(this);
		newFlow.addPropertyChangeListener(getFlowListener());
		fireFlowAdded(newFlow, index);
		// The old value is null, so PropertyChangeSupport always fires this event.
		getPropertyChangeSupport().firePropertyChange("flows", null,
				getFlows());
	}

	public final void addFlow(final IFlow newChild, final int index) {
		Assert.isLegal(newChild instanceof AbstractFlow,
				"The argument \"flow\" must be instance of "
						+ AbstractFlow.class);
		Assert.isTrue(newChild.getParent() == null);
		if (this.flows == null) {
			this.flows = new ArrayList();
		} else if (this.flows.contains(newChild)) {
			return;
		}
		// List.add throws IndexOutOfBoundsException when index is negative or greater than the
		// current size.
		this.flows.add(index, newChild);
		((AbstractFlow) newChild).setParent(this);
		newChild.addPropertyChangeListener(getFlowListener());
		fireFlowAdded(newChild, index);
		getPropertyChangeSupport().firePropertyChange("flows", null,
				getFlows());
	}

	public final void addFlowContainerListener(
			final IFlowContainerListener listener) {
		Assert.isLegal(listener != null,
				"The argument \"listener\" cannot be null");
		if (this.listeners == null) {
			this.listeners = new ListenerList();
		}
		// ListenerList ignores a listener that is already registered.
		this.listeners.add(listener);
	}

	public Object clone() {
		final CompoundFlow result = (CompoundFlow) super.clone();
		for (final Iterator i = getFlows().iterator(); i.hasNext();) {
			final IFlow child = (IFlow) i.next();
			// Each child clone is attached through addFlow, so it gets the clone as its parent and
			// the clone's listener.
			result.addFlow((IFlow) child.clone());
		}
		return result;
	}

	public final boolean contains(final IFlow target) {
		if (this.flows == null) {
			return false;
		}
		return this.flows.contains(target);
	}

	/**
	 * Returns the first child, or descendant when recursive, that is an instance of flowClass, or
	 * null if none is found. Forward search walks children from start to the end. Backward search
	 * walks from start down to 0.
	 */
	public final IFlow findFlow(final Class flowClass, final int start,
			final boolean forward, final boolean recursive) {
		Assert.isLegal(flowClass != null,
				"The argument \"flowClass\" cannot be null");
		Assert.isLegal(start >= 0, "The argument \"offset\" cannot be negative");
		// Returning here keeps the loops below from reading a null list.
		if (isEmpty()) {
			return null;
		}
		final int flowCount = this.flows.size();
		if (forward) {
			// A start at or past the child count skips the loop and yields null. For example, a
			// start of 5 with 3 children returns null.
			for (int index = start; index < flowCount; index++) {
				IFlow flow = (IFlow) this.flows.get(index);
				// Each child is tested before its descendants. For example, with children [A, B]
				// where B holds [C], searching for C's class from 0 fails on A, then on B itself,
				// then descends into B and returns C.
				if (flowClass.isInstance(flow)) {
					return flow;
				}
				if (!recursive) {
					continue;
				}
				if (!(flow instanceof IFlowContainer)) {
					continue;
				}
				final IFlowContainer container = (IFlowContainer) flow;
				if (container.isEmpty()) {
					continue;
				}
				flow = container.findFlow(flowClass, 0, true, recursive);
				if (flow != null) {
					return flow;
				}
			}
		} else {
			// Unlike the forward case, a start beyond the last index makes List.get throw.
			for (int index = start; index >= 0; index--) {
				IFlow flow = (IFlow) this.flows.get(index);
				if (flowClass.isInstance(flow)) {
					return flow;
				}
				if (!recursive) {
					continue;
				}
				if (!(flow instanceof IFlowContainer)) {
					continue;
				}
				final IFlowContainer container = (IFlowContainer) flow;
				if (container.isEmpty()) {
					continue;
				}
				// Backward recursion starts at the nested container's last child, so the whole
				// search stays in reverse order.
				flow = container.findFlow(flowClass,
						container.getFlowCount() - 1, false, recursive);
				if (flow != null) {
					return flow;
				}
			}
		}
		return null;
	}

	public final IFlow getFirstFlow() {
		if (CollectionUtils.isEmpty(this.flows)) {
			return null;
		}
		return (IFlow) this.flows.get(0);
	}

	public final IFlow getFlow(final int index) {
		// Returns null when there are no children. Otherwise an out-of-range index makes List.get
		// throw.
		return (IFlow) (this.flows == null ? null : this.flows.get(index));
	}

	public final int getFlowCount() {
		return this.flows == null ? 0 : this.flows.size();
	}

	public final List getFlows() {
		// The result is read-only. Changes must go through addFlow and removeFlow so that the
		// parent, listener and events stay consistent.
		return Collections.unmodifiableList(this.flows == null ? Collections.EMPTY_LIST
				: this.flows);
	}

	public final int getIndexOf(final IFlow flow) {
		// Returns -1 both when there are no children and when the flow is not a child.
		return (this.flows == null) ? -1 : this.flows.indexOf(flow);
	}

	public final IFlow getLastFlow() {
		if (CollectionUtils.isEmpty(this.flows)) {
			return null;
		}
		return (IFlow) this.flows.get(this.flows.size() - 1);
	}

	public final int getLength() {
		return getFlowCount();
	}

	public abstract boolean isInline();

	public final void removeFlow(final IFlow target) {
		Assert.isLegal(target instanceof AbstractFlow,
				"The argument \"flow\" must be instance of "
						+ AbstractFlow.class);
		if ((this.flows == null) || this.flows.isEmpty()) {
			return;
		}
		final int index = this.flows.indexOf(target);
		if (index < 0) {
			return;
		}
		// The child is removed by position, and that same index is reported to the listeners
		// below.
		this.flows.remove(index);
		if (this.flows.isEmpty()) {
			this.flows = null;
		}
		((AbstractFlow) target).setParent(null);
		target.removePropertyChangeListener(getFlowListener());
		fireFlowRemoved(target, index);
		getPropertyChangeSupport().firePropertyChange("flows", null,
				getFlows());
	}

	public final void removeFlowContainerListener(
			final IFlowContainerListener listener) {
		Assert.isLegal(listener != null,
				"The argument \"listener\" cannot be null");
		if ((this.listeners == null) || this.listeners.isEmpty()) {
			return;
		}
		this.listeners.remove(listener);
		// The list is dropped once empty, so the fire methods can skip it with a null check.
		if (this.listeners.isEmpty()) {
			this.listeners = null;
		}
	}

	/**
	 * Reattaches the transient flow listener to the child flows after
	 * deserialization.
	 * 
	 * @return the result of the superclass <code>readResolve()</code>
	 */
	protected Object readResolve() {
		// Called during deserialization. getFlowListener creates a fresh listener because the
		// transient field is null at that point.
		for (final Iterator i = getFlows().iterator(); i.hasNext();) {
			final IFlow flow = (IFlow) i.next();
			flow.addPropertyChangeListener(getFlowListener());
		}
		return super.readResolve();
	}

	private void fireFlowAdded(final IFlow child, final int index) {
		if ((this.listeners == null) || this.listeners.isEmpty()) {
			return;
		}
		// Listeners are read into an array first, and each call goes through SafeRunner. This way,
		// one listener that throws does not stop the others from being notified.
		final Object[] array = this.listeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			final IFlowContainerListener listener = (IFlowContainerListener) array[i];
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					listener.flowAdded(child, index);
				}
			});
		}
	}

	private void fireFlowChanged(final IFlow child, final int index) {
		if ((this.listeners == null) || this.listeners.isEmpty()) {
			return;
		}
		final Object[] array = this.listeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			final IFlowContainerListener listener = (IFlowContainerListener) array[i];
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					listener.flowChanged(child, index);
				}
			});
		}
	}

	private void fireFlowRemoved(final IFlow child, final int index) {
		if ((this.listeners == null) || this.listeners.isEmpty()) {
			return;
		}
		final Object[] array = this.listeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			final IFlowContainerListener listener = (IFlowContainerListener) array[i];
			SafeRunner.run(new SafeRunnable() {
				public void run() throws Exception {
					listener.flowRemoved(child, index);
				}
			});
		}
	}

	private PropertyChangeListener getFlowListener() {
		if (this.flowListener == null) {
			this.flowListener = new PropertyChangeListener() {
				public void propertyChange(final PropertyChangeEvent evt) {
					handleFlowChange(evt);
				}
			};
		}
		return this.flowListener;
	}

	/**
	 * Reports the changed child to container listeners at its current index, then re-announces it
	 * as a "flow" property change. Because the old value is null, that second event always fires.
	 */
	private void handleFlowChange(final PropertyChangeEvent e) {
		Assert.isLegal(e != null, "The argument \"event\" cannot be null");
		final IFlow child = (IFlow) e.getSource();
		fireFlowChanged(child, getIndexOf(child));
		// Pass the change to this object's listeners
		getPropertyChangeSupport().firePropertyChange("flow", null, child);
	}

}
