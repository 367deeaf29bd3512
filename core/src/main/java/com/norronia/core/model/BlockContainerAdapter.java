/*
 * Gives empty bodies for blockAdded, blockChanged and blockRemoved, so a subclass overrides only
 * the callbacks it needs, as AdminPageSettings does with blockRemoved.
 */
package com.norronia.core.model;

/**
 * Empty implementation of {@link IBlockContainerListener}.
 */
public abstract class BlockContainerAdapter implements IBlockContainerListener {

	public void blockAdded(IBlock block, int index) {
	}

	public void blockChanged(IBlock block, int index) {
	}

	public void blockRemoved(IBlock block, int index) {
	}

}
