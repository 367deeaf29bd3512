package com.norronia.ui.properties;

import com.norronia.core.model.IBlock;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.model.ISizeProvider;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * A {@link StyleFontPropertyEditor property editor} possessing the ability to adjust the size of a block by
 * {@link AdjustBlockSizeCommand executing} appropriate command after executing the font changing command.
 * 
 * @see #createAdjustSizeCommand()
 */
public class BlockStyleFontPropertyEditor extends StyleFontPropertyEditor {

	/**
	 * The block whose size is adjusted.
	 */
	private IBlock block;

	/**
	 * The size provider used to adjust the size of the block.
	 */
	private ISizeProvider sizeProvider;

	/**
	 * Checks that the given block is not {@code null} before its style is passed to the superclass constructor.
	 */
	private static IBlock checkBlock(IBlock block) {
		// This is a static helper because block.getStyle() is evaluated inside the super(...)
		// arguments, before any statement in the constructor body could check the block for null.
		Assert.isLegal(block != null, "The argument \"block\" cannot be null");
		return block;
	}

	/**
	 * Constructs an instance of {@code BlockStyleFontPropertyEditor} using the given arguments.
	 * 
	 * @param block
	 *        The block that encloses the {@link IStyle style} to be edited, not {@code null}.
	 * @param sizeProvider
	 *        The {@code ISizeProvider} used to provide the minimum size for the block being edited.
	 * @param commandStack
	 *        The {@code CommandStack} that will be used to {@link CommandStack#execute(Command) execute} commands.
	 * @exception IllegalArgumentException
	 *            The specified {@code block} or {@code sizeProvider} is {@code null}.
	 */
	public BlockStyleFontPropertyEditor(
			IBlock block, 
			ISizeProvider sizeProvider, 
			CommandStack commandStack) {
		// A null block fails here with an IllegalArgumentException rather than a
		// NullPointerException from getStyle().
		super(checkBlock(block).getStyle(), commandStack);
		Assert.isLegal(sizeProvider != null, "The argument \"sizeProvider\" cannot be null");
		this.block = block;
		this.sizeProvider = sizeProvider;
	}

	/**
	 * Creates the command used to adjust the size of a block. This method is called when creating the command which, when
	 * executed, changes the font of the model object being edited. The default behavior is to return:
	 * 
	 * <pre>
	 * new AdjustBlockSizeCommand(block, sizeProvider);
	 * </pre>
	 * 
	 * @return The command used to adjust the size of a block.
	 */
	protected Command createAdjustSizeCommand() {
		// Subclasses may override this to supply a different resize; it is called each time
		// createCommand runs.
		return new AdjustBlockSizeCommand(block, sizeProvider);
	}

	@Override
    protected Command createCommand(Object newValue) {
		final CompoundCommand command = new CompoundCommand();
		command.add(super.createCommand(newValue));
		// The resize is added after the font change, so it executes second and is undone first.
		command.add(createAdjustSizeCommand());
		return command;
	}

}
