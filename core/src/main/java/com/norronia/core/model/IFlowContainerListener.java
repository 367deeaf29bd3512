package com.norronia.core.model;

/**
 * Listener notified of the changes of the flows of an {@link IFlowContainer}.
 */
public interface IFlowContainerListener {

	/**
	 * Notifies that a flow was added.
	 * 
	 * @param flow the added flow.
	 * @param index the index of the flow in the container.
	 */
	public void flowAdded(IFlow flow, int index);

	/**
	 * Notifies that a property of a flow changed.
	 * 
	 * @param flow the changed flow.
	 * @param index the index of the flow in the container.
	 */
	public void flowChanged(IFlow flow, int index);

	/**
	 * Notifies that a flow was removed.
	 * 
	 * @param flow the removed flow.
	 * @param index the index the flow had in the container.
	 */
	public void flowRemoved(IFlow flow, int index);

}
