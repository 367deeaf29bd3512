/*
 * Palette entry labelled "Line" that creates polylines: its factory gives each new Polyline a line
 * width of 1, and the entry pairs that factory with PolylineCreationTool instead of the
 * five-argument form the other shape entries use.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.shapes.Polyline;
import com.norronia.ui.ApplicationImages;
import com.norronia.ui.tools.PolylineCreationTool;

public class PolylineEntry extends CreationToolEntry {

    private static class PolylineFactory extends BlockFactory {
        public PolylineFactory() throws ClassNotFoundException {
            super(Polyline.class);
        }

        public Object getNewObject() {
            // The cast assumes the superclass returns an instance of the class passed to its
            // constructor, here Polyline.
            Polyline polyline = (Polyline) super.getNewObject();
            polyline.setLineWidth(1.0F);
            return polyline;
        }
    }

    /**
     * Tool entry for creating a polyline.
     * 
     * @throws ClassNotFoundException
     */
    public PolylineEntry() throws ClassNotFoundException {
        // The same image key supplies both icon arguments.
        super(null, "Line", new PolylineFactory(), ApplicationImages
                .getDescriptor("IMG_TOOL_LINE"), ApplicationImages
                .getDescriptor("IMG_TOOL_LINE"), PolylineCreationTool.class);
    }
}
