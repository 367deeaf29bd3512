package com.norronia.core.model;

/**
 * Represents an element placed in a block container, such as a form.
 */
public interface IBlock extends IModelObject, IBoundable, IStyleable {

	/**
	 * Creates a copy of this block to be added as a new block: unlike
	 * {@link #clone()}, unique identifiers are not kept.
	 * 
	 * @return the copy. Never <code>null</code>.
	 */
	public IBlock getCopy();

	/**
	 * Returns the form containing this block.
	 * 
	 * @return the form, or <code>null</code> if the block is not attached to a form.
	 */
	public Form getForm();

	/**
	 * Returns the container of this block.
	 * 
	 * @return the container, or <code>null</code> if the block is not attached.
	 */
	public IBlockContainer getParent();

}
