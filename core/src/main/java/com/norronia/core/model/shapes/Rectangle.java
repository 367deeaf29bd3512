/*
 * Defines a rectangle shape whose computed size is always one shared default dimension built from
 * 30 and 20, ignoring the font metrics. The class is not final, and RoundedRectangle builds on it.
 */
package com.norronia.core.model.shapes;

import com.norronia.core.model.AbstractShape;
import com.norronia.core.model.IFontMetrics;
import com.norronia.core.model.graphics.Dimension;

/**
 * <code>Rectangle</code> represents a rectangle graphic shape.
 */
public class Rectangle extends AbstractShape {

    private static final long serialVersionUID = 1L;

    private static final Dimension DEFAULT_SIZE = new Dimension(30f, 20f);

    /*
     * @see com.norronia.core.model.AbstractShape#computeSize(
     *      com.norronia.core.model.IFontMetrics)
     */
    public Dimension computeSize( IFontMetrics metrics ) {
        return DEFAULT_SIZE;
    }

}
