package com.norronia.ui.palette;

import com.norronia.core.model.shapes.Polyline;
import com.norronia.ui.ApplicationImages;

public class PolylineEntry extends CreationToolEntry {

    private static class PolylineFactory extends BlockFactory {
        public PolylineFactory() throws ClassNotFoundException {
            super(loadPolylineClass());
        }

        public Object getNewObject() {
            Polyline polyline = (Polyline) super.getNewObject();
            polyline.setLineWidth(1.0F);
            return polyline;
        }
    }

    /**
     * Cached Polyline class.
     */
    static Class polylineClass;

    /**
     * Returns Polyline class.
     * 
     * @return Polyline class
     */
    private static Class loadPolylineClass() {
        if( polylineClass == null )
            try {
                polylineClass = Class.forName("com.norronia.core.model.shapes.Polyline");
            } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        return polylineClass;
    }

    /**
     * Cached PolylineCreationTool class.
     */
    static Class polylineToolClass;

    /**
     * Returns PolylineCreationTool class.
     * 
     * @return PolylineCreationTool class
     */
    private static Class loadPolylineToolClass() {
        if( polylineToolClass == null )
            try {
                polylineToolClass =
                        Class.forName("com.norronia.ui.tools.PolylineCreationTool");
            } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        return polylineToolClass;
    }

    /**
     * Tool entry for creating a polyline.
     * 
     * @throws ClassNotFoundException
     */
    public PolylineEntry() throws ClassNotFoundException {
        super(null, "Line", new PolylineFactory(), ApplicationImages
                .getDescriptor("IMG_TOOL_LINE"), ApplicationImages
                .getDescriptor("IMG_TOOL_LINE"), loadPolylineToolClass());
    }
}
