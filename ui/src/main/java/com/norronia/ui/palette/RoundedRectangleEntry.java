/*
 * Palette entry labelled "Rounded Rectangle" whose factory returns each new RoundedRectangle with
 * line width 1, corner radius 10 and outline enabled. The same image key supplies both icons.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.shapes.RoundedRectangle;
import com.norronia.ui.ApplicationImages;

public class RoundedRectangleEntry extends CreationToolEntry {

    /**
     * Create factory for the palette entry.
     */
    private static class RoundedRectangleFactory extends BlockFactory {
        public RoundedRectangleFactory() throws ClassNotFoundException {
            super(RoundedRectangle.class);
        }

        public Object getNewObject() {
            RoundedRectangle roundedRectangle = (RoundedRectangle) super.getNewObject();
            roundedRectangle.setLineWidth(1.0F);
            // The radius is set on each object as it is created, so changing this default affects
            // only shapes created afterwards.
            roundedRectangle.setCornerRadius(10.0F);
            roundedRectangle.setOutline(true);
            return roundedRectangle;
        }
    }

    /**
     * Tool entry for creating a rounded rectangle.
     */
    public RoundedRectangleEntry() throws ClassNotFoundException {
        super(null, "Rounded Rectangle", new RoundedRectangleFactory(), ApplicationImages
                .getDescriptor("IMG_TOOL_ROUNDED_RECTANGLE"), ApplicationImages
                .getDescriptor("IMG_TOOL_ROUNDED_RECTANGLE"));
    }
}
