package com.norronia.core.model;

import java.util.List;

/**
 * <p>
 * Represents an element containing blocks, such as a form.
 * </p>
 * 
 * <p>
 * The order of the blocks is their stacking order: the last block is drawn on
 * top of the others. Adding or removing a block fires a "blocks" property
 * change event and notifies the {@link IBlockContainerListener}s.
 * </p>
 */
public interface IBlockContainer extends IModelObject {

	/**
	 * Adds the given block after the other blocks.
	 * 
	 * @param block the block to add. Cannot be <code>null</code>.
	 */
	public void addBlock(IBlock block);

	/**
	 * Adds the given block at the given index.
	 * 
	 * @param block the block to add. Cannot be <code>null</code>.
	 * @param index the index of the block in this container.
	 */
	public void addBlock(IBlock block, int index);

	/**
	 * Adds a listener notified of the changes of the blocks.
	 * 
	 * @param listener the listener to add. Cannot be <code>null</code>.
	 */
	public void addBlockContainerListener(IBlockContainerListener listener);

	/**
	 * Returns the block at the given index.
	 * 
	 * @param index the index of the block.
	 * @return the block.
	 */
	public IBlock getBlock(int index);

	/**
	 * Returns the number of blocks directly in this container.
	 * 
	 * @return the number of blocks.
	 */
	public int getBlockCount();

	/**
	 * Returns the blocks directly in this container.
	 * 
	 * @return an unmodifiable list of {@link IBlock}s. Never <code>null</code>.
	 */
	public List getBlocks();

	/**
	 * Returns the number of fields with the given name in this container and
	 * the containers it contains.
	 * 
	 * @param name the name of the fields to count.
	 * @return the number of fields with that name.
	 */
	public int getFieldCountByName(String name);

	/**
	 * Returns the index of the given block in this container.
	 * 
	 * @param block the block to look for.
	 * @return the index of the block, or <code>-1</code> if the block is not
	 * 		directly in this container.
	 */
	public int getIndexOf(IBlock block);

	/**
	 * Removes the given block.
	 * 
	 * @param block the block to remove. Cannot be <code>null</code>.
	 */
	public void removeBlock(IBlock block);

	/**
	 * Removes a listener added by {@link #addBlockContainerListener(IBlockContainerListener)}.
	 * 
	 * @param listener the listener to remove. Cannot be <code>null</code>.
	 */
	public void removeBlockContainerListener(IBlockContainerListener listener);

}
