/*
 * Defines an ellipse shape whose computed size is always the same shared default dimension, built
 * from the single value 20, whatever font metrics are passed.
 */
package com.norronia.core.model.shapes;

import com.norronia.core.model.AbstractShape;
import com.norronia.core.model.IFontMetrics;
import com.norronia.core.model.graphics.Dimension;

/**
 * <code>Ellipse</code> represents an ellipse graphic shape.
 */
public final class Ellipse extends AbstractShape {

    private static final long serialVersionUID = 1L;

    private static final Dimension DEFAULT_SIZE = new Dimension(20f);

    /*
     * @see com.norronia.core.model.AbstractShape#computeSize(
     *      com.norronia.core.model.IFontMetrics)
     */
    public Dimension computeSize( IFontMetrics metrics ) {
        return DEFAULT_SIZE;
    }

}
