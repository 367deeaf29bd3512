package com.norronia.core.model;

import java.util.List;

/**
 * <p>
 * Represents an element containing flows: a {@link FlowBlock} or a
 * {@link CompoundFlow}.
 * </p>
 * 
 * <p>
 * Adding or removing a flow fires a "flows" property change event and
 * notifies the {@link IFlowContainerListener}s.
 * </p>
 */
public interface IFlowContainer extends IModelObject {

	/**
	 * Adds the given flow after the other flows.
	 * 
	 * @param flow the flow to add. Cannot be <code>null</code> nor attached.
	 */
	public void addFlow(IFlow flow);

	/**
	 * Adds the given flow at the given index.
	 * 
	 * @param flow the flow to add. Cannot be <code>null</code> nor attached.
	 * @param index the index of the flow in this container.
	 */
	public void addFlow(IFlow flow, int index);

	/**
	 * Adds a listener notified of the changes of the flows.
	 * 
	 * @param listener the listener to add. Cannot be <code>null</code>.
	 */
	public void addFlowContainerListener(IFlowContainerListener listener);

	/**
	 * Indicates whether the given flow is directly in this container.
	 * 
	 * @param flow the flow to look for.
	 * @return <code>true</code> if this container holds the flow.
	 */
	public boolean contains(IFlow flow);

	/**
	 * Looks for a flow of the given class from the given index.
	 * 
	 * @param flowClass the class of the flow to look for. Cannot be <code>null</code>.
	 * @param start the index to start from. Cannot be negative.
	 * @param forward <code>true</code> to look towards the end, <code>false</code>
	 * 		towards the start.
	 * @param recursive <code>true</code> to look into the contained containers.
	 * @return the flow found, or <code>null</code> if there is none.
	 */
	public IFlow findFlow(Class flowClass, int start, boolean forward, boolean recursive);

	/**
	 * Returns the first flow.
	 * 
	 * @return the first flow, or <code>null</code> if the container is empty.
	 */
	public IFlow getFirstFlow();

	/**
	 * Returns the flow at the given index.
	 * 
	 * @param index the index of the flow.
	 * @return the flow.
	 */
	public IFlow getFlow(int index);

	/**
	 * Returns the number of flows directly in this container.
	 * 
	 * @return the number of flows.
	 */
	public int getFlowCount();

	/**
	 * Returns the flows directly in this container.
	 * 
	 * @return an unmodifiable list of {@link IFlow}s. Never <code>null</code>.
	 */
	public List getFlows();

	/**
	 * Returns the index of the given flow in this container.
	 * 
	 * @param flow the flow to look for.
	 * @return the index of the flow, or <code>-1</code> if it is not directly
	 * 		in this container.
	 */
	public int getIndexOf(IFlow flow);

	/**
	 * Returns the last flow.
	 * 
	 * @return the last flow, or <code>null</code> if the container is empty.
	 */
	public IFlow getLastFlow();

	/**
	 * Indicates whether this container holds no flow.
	 * 
	 * @return <code>true</code> if the container is empty.
	 */
	public boolean isEmpty();

	/**
	 * Removes the given flow.
	 * 
	 * @param flow the flow to remove. Cannot be <code>null</code>.
	 */
	public void removeFlow(IFlow flow);

	/**
	 * Removes a listener added by {@link #addFlowContainerListener(IFlowContainerListener)}.
	 * 
	 * @param listener the listener to remove. Cannot be <code>null</code>.
	 */
	public void removeFlowContainerListener(IFlowContainerListener listener);

}
