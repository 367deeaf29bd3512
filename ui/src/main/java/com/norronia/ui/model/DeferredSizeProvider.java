/*
 * Supplies a block's preferred size by asking the viewer, on each call, for the edit part that
 * currently represents the block and delegating to it when that part implements ISizeProvider.
 */
package com.norronia.ui.model;

import com.norronia.core.model.IBlock;
import com.norronia.core.model.graphics.Dimension;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;

/**
 * <code>ISizeProvider</code> for a block associated with a specific view.
 * 
 */
public class DeferredSizeProvider implements ISizeProvider {

    private IBlock block;
    private EditPartViewer viewer;

    public DeferredSizeProvider(EditPartViewer viewer, IBlock block) {
        Assert.isLegal(viewer != null, "The argument \"viewer\" cannot be null");
        Assert.isLegal(block != null, "The argument \"block\" cannot be null");
        this.viewer = viewer;
        this.block = block;
    }

    /**
     * Because the lookup runs on every call, it follows edit parts created or replaced after
     * construction; when there is no part, or the part cannot size itself, Dimension.EMPTY is
     * returned.
     */
    public Dimension getPreferredSize(float wHint, float hHint) {
        EditPart part = (EditPart)viewer.getEditPartRegistry().get(block);
        if (part instanceof ISizeProvider) {
            return ((ISizeProvider)part).getPreferredSize(wHint, hHint);
        } else {
            return Dimension.EMPTY;
        }
    }

}
