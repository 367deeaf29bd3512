/*
 * Palette entry labelled "Rectangle"; its factory gives each new Rectangle a line width of 1 and
 * turns its outline on. The entry passes the same image for both icons and names no tool class.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.shapes.Rectangle;
import com.norronia.ui.ApplicationImages;

public class RectangleEntry extends CreationToolEntry {

    private static class RectangleFactory extends BlockFactory {
        public RectangleFactory() throws ClassNotFoundException {
            super(Rectangle.class);
        }

        public Object getNewObject() {
            // The cast relies on the superclass building an instance of Rectangle, the class given
            // to its constructor.
            Rectangle rectangle = (Rectangle) super.getNewObject();
            rectangle.setLineWidth(1.0F);
            rectangle.setOutline(true);
            return rectangle;
        }
    }

    /**
     * Tool entry for creating a rectangle.
     * 
     * @throws ClassNotFoundException
     */
    public RectangleEntry() throws ClassNotFoundException {
        super(null, "Rectangle", new RectangleFactory(), ApplicationImages
                .getDescriptor("IMG_TOOL_RECTANGLE"), ApplicationImages
                .getDescriptor("IMG_TOOL_RECTANGLE"));
    }
}
