package com.norronia.ui.properties;

import com.norronia.core.model.IBlock;
import com.norronia.ui.model.ISizeProvider;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CommandStack;

/**
 * Convenient base class for implementing {@link IBlockEditor}.
 * 
 */
abstract class AbstractBlockEditor extends AbstractModelObjectEditor implements IBlockEditor {

	/**
	 * Stores the value of property {@link #getSizeProvider() sizeProvider}.
	 */
	private ISizeProvider sizeProvider;

	/**
	 * Constructs an instance of {@code AbstractBlockEditor} using the given arguments.
	 * 
	 * @param block
	 *            The value for property {@link #getBlock() block}, not {@code null}.
	 * @param sizeProvider
	 *            The value for property {@link #getSizeProvider() sizeProvider}, not {@code null}.
	 * @param commandStack
	 *            The {@link CommandStack} that will be used to {@link CommandStack#execute(Command) execute} commands, not
	 *            {@code null}.
	 */
	public AbstractBlockEditor(IBlock block, ISizeProvider sizeProvider, CommandStack commandStack) {
		// The superclass checks block and commandStack first, so a null block is rejected before
		// sizeProvider is checked.
		super(block, commandStack);
		Assert.isLegal(sizeProvider != null, "The argument \"sizeProvider\" cannot be null");
		this.sizeProvider = sizeProvider;
	}

	public final IBlock getBlock() {
		// The cast cannot fail because the constructor only passes an IBlock up as the model
		// object.
		return (IBlock) getModelObject();
	}

	public final ISizeProvider getSizeProvider() {
		return sizeProvider;
	}

}
