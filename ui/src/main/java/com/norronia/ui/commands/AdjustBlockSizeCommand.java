/*
 * Resizes a block to the size its size provider prefers, keeping the block's x and y. The flags
 * can also make the size at least the block's default computed size, and can make it never smaller
 * than before. Undo restores the recorded bounds. Adjustments of the same block with an equal
 * provider can be joined, so a series of them becomes one undo step that returns to the bounds
 * from before the first.
 */
package com.norronia.ui.commands;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.graphics.Dimension;
import com.norronia.core.model.graphics.Rectangle;
import com.norronia.ui.model.FontMetrics;
import com.norronia.ui.model.ISizeProvider;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;

/**
 * Each flag passed in the constructors applies to one dimension or one rule; the shorter
 * constructors default to fitting both dimensions, sizing to at least the default, and allowing
 * shrinking.
 */
public class AdjustBlockSizeCommand extends Command implements IJoinableCommand {
    private IBlock block;
    private ISizeProvider sizeProvider;
    private boolean fitWidth;
    private boolean fitHeight;
    private boolean sizeToDefault;
    private boolean expandOnly;
    /**
     * These are the bounds before the first execution, and both the size computation and undo
     * start from them.
     */
    private Rectangle oldBounds;
    private boolean joined;

    public AdjustBlockSizeCommand(IBlock block, ISizeProvider sizeProvider) {
        this(block, sizeProvider, true, true, true);
    }

    public AdjustBlockSizeCommand(IBlock block, ISizeProvider sizeProvider, boolean fitWidth,
            boolean fitHeight) {
        this(block, sizeProvider, fitWidth, fitHeight, true);
    }

    public AdjustBlockSizeCommand(IBlock block, ISizeProvider sizeProvider, boolean fitWidth,
            boolean fitHeight, boolean sizeToDefault) {
        this(block, sizeProvider, fitWidth, fitHeight, sizeToDefault, false);
    }

    public AdjustBlockSizeCommand(IBlock block, ISizeProvider sizeProvider, boolean fitWidth,
            boolean fitHeight, boolean sizeToDefault, boolean expandOnly) {
        Assert.isLegal(block != null, "The argument \"block\" cannot be null");
        Assert.isLegal(sizeProvider != null, "The argument \"sizeProvider\" cannot be null");

        this.block = block;
        this.sizeProvider = sizeProvider;
        this.fitWidth = fitWidth;
        this.fitHeight = fitHeight;
        this.sizeToDefault = sizeToDefault;
        this.expandOnly = expandOnly;
    }

    /**
     * Only the block and the provider are compared, both by equals; the two commands' flags are
     * not compared.
     */
    public boolean canJoin(IJoinableCommand command) {
        if (command instanceof AdjustBlockSizeCommand) {
            AdjustBlockSizeCommand other = (AdjustBlockSizeCommand) command;
            return block.equals(other.block) && sizeProvider.equals(other.sizeProvider);
        }

        return false;
    }

    @Override
    public void execute() {
        // a joined command keeps the bounds recorded by its first execution
        if (!joined)
            oldBounds = block.getBounds();

        float newWidth;
        float newHeight;

        // Sizes come from the recorded bounds and not from the block's current bounds, so a joined
        // re-execution starts from the original size.
        Rectangle bounds = oldBounds;
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        // -1 lets the size provider choose the dimension freely
        Dimension size = sizeProvider.getPreferredSize(fitWidth ? -1 : width, fitHeight ? -1
                : height);

        // For example, a preferred size of 80x20 and a default size of 100x15 give 100x20.
        if (sizeToDefault) {
            Dimension defaultSize = block.computeSize(FontMetrics.INSTANCE);
            newWidth = Math.max(size.getWidth(), defaultSize.getWidth());
            newHeight = Math.max(size.getHeight(), defaultSize.getHeight());
        }

        else {
            newWidth = size.getWidth();
            newHeight = size.getHeight();
        }

        // For example, with expandOnly an old width of 120 and a computed width of 100 keep 120,
        // so the block can only grow.
        newWidth = expandOnly ? Math.max(width, newWidth) : newWidth;
        newHeight = expandOnly ? Math.max(height, newHeight) : newHeight;

        block.setBounds(new Rectangle(bounds.getX(), bounds.getY(), newWidth, newHeight));
    }

    /**
     * This only marks the command as joined. The other command is dropped and none of its flags or
     * bounds are taken over.
     */
    public Command join(IJoinableCommand command) {
        joined = true;

        return this;
    }

    @Override
    public void undo() {
        block.setBounds(oldBounds);
    }

}
