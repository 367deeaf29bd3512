package com.norronia.core.model;

/**
 * Listener notified of the changes of the blocks of an {@link IBlockContainer}.
 * 
 * @see BlockContainerAdapter
 */
public interface IBlockContainerListener {

	/**
	 * Notifies that a block was added.
	 * 
	 * @param block the added block.
	 * @param index the index of the block in the container.
	 */
	public void blockAdded(IBlock block, int index);

	/**
	 * Notifies that a property of a block changed.
	 * 
	 * @param block the changed block.
	 * @param index the index of the block in the container.
	 */
	public void blockChanged(IBlock block, int index);

	/**
	 * Notifies that a block was removed.
	 * 
	 * @param block the removed block.
	 * @param index the index the block had in the container.
	 */
	public void blockRemoved(IBlock block, int index);

}
