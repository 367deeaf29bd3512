package com.norronia.ui.properties;

import com.norronia.core.model.IBlock;
import com.norronia.ui.model.ISizeProvider;

/**
 * Interface for editors of blocks.
 */
public interface IBlockEditor extends IModelObjectEditor {
	/**
	 * Returns the block object.
	 * @return the block object
	 */
	public IBlock getBlock();

	/**
	 * Returns the provider for block sizes.
	 * @return the size provider
	 */
	public ISizeProvider getSizeProvider();
}
