package com.norronia.ui.palette;

import com.norronia.core.model.shapes.RoundedRectangle;
import com.norronia.ui.ApplicationImages;

public class RoundedRectangleEntry extends CreationToolEntry {

    /**
     * Create factory for the palette entry.
     */
    private static class RoundedRectangleFactory extends BlockFactory {
        public RoundedRectangleFactory() throws ClassNotFoundException {
            super(loadRoundedRectangleClass());
        }

        public Object getNewObject() {
            RoundedRectangle roundedRectangle = (RoundedRectangle) super.getNewObject();
            roundedRectangle.setLineWidth(1.0F);
            roundedRectangle.setCornerRadius(10.0F);
            roundedRectangle.setOutline(true);
            return roundedRectangle;
        }
    }

    /**
     * Cached RoundedRectangle class.
     */
    static Class roundedRectangleClass;

    /**
     * Returns RoundedRectangle class.
     * 
     * @return RoundedRectangle class
     */
    private static Class loadRoundedRectangleClass() {
        if( roundedRectangleClass == null )
            try {
                roundedRectangleClass = Class
                        .forName("com.norronia.core.model.shapes.RoundedRectangle");
            } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        return roundedRectangleClass;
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
