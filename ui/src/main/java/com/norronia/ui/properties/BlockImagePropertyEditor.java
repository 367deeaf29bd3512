package com.norronia.ui.properties;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.IImageable;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.model.ISizeProvider;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * An image-based {@link IModelObjectPropertyEditor property editor} which, after executing a command, through the
 * {@link CommandStack} specified at constructor's invocation, to change the property value, adjusts the size of the
 * {@link IBlock block}. For the size to be adjusted, an {@code ISizeProvider} is used.
 * 
 */
public class BlockImagePropertyEditor extends ImagePropertyEditor {

	/**
	 * The size provider used to adjust the size of the block.
	 */
	private ISizeProvider sizeProvider;

	/**
	 * Constructs an instance of {@code BlockImagePropertyEditor} using the given arguments.
	 * <p />
	 * <strong>Note</strong> that the name of the property being edited is {@code "image"}.
	 * 
	 * @param block
	 *            The {@code IBlock} that contains the model object to be edited.
	 * @param sizeProvider
	 *            The {@code ISizeProvider} used to provide the minimum size for the block.
	 * @param commandStack
	 *            The {@code CommandStack} that will be used to {@link CommandStack#execute(Command) execute} commands.
	 * @exception IllegalArgumentException
	 *                The specified block is not instance of {@code com.norronia.core.model.IImageable}.
	 */
	public BlockImagePropertyEditor(
			IBlock block,
			ISizeProvider sizeProvider, 
			CommandStack commandStack) {
		// The property name is always "image", so the model object must expose an image property.
		super(block, "image", commandStack, "Image");
		// This check runs after super, so a block that is not IImageable reaches the superclass
		// constructor before it is rejected.
		Assert.isLegal(
				block instanceof IImageable,
				new StringBuffer("The argument \"block\" must be instance of ").append(IImageable.class).toString());
		Assert.isLegal(sizeProvider != null, "The argument \"sizeProvider\" cannot be null");
		this.sizeProvider = sizeProvider;
	}

	@Override
	protected Command createCommand(Object newValue) {
		final CompoundCommand command = new CompoundCommand();
		command.add(super.createCommand(newValue));
		// The image change comes first and the resize second in one compound command, so a single
		// undo reverts both. The last argument is true only when the image is cleared (null).
		command.add(new AdjustBlockSizeCommand(getBlock(), sizeProvider, true, true, newValue == null));
		return command;
	}

	/**
	 * Gets the block being edited.
	 * 
	 * @return The block being edited.
	 */
	private IBlock getBlock() {
		// The cast holds because the constructor accepted only an IBlock.
		return (IBlock) getModelObject();
	}

}
