package com.norronia.ui.model;

import com.norronia.core.model.graphics.Dimension;

/**
 * Provides preferred bounds for a block in various contexts.
 * 
 */
public interface ISizeProvider {

    /**
     * Returns the preferred size of this block.
     * 
     * @param wHint the width hint, in points
     * @param hHint the height hint, in points
     * @return the preferred size of this block, in points
     */
    Dimension getPreferredSize(float wHint, float hHint);

}
