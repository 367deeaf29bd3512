package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;

import org.eclipse.gef.palette.ToolEntry;

public class SelectionToolEntry extends ToolEntry {

    /**
     * Cached TextTool class.
     */
    static Class textToolClass;

    /**
     * Returns TextTool class.
     * 
     * @return TextTool class
     */
    private static Class loadTextToolClass() {
        if( textToolClass == null )
            try {
                textToolClass = Class.forName("com.norronia.ui.text.TextTool");
            } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        return textToolClass;
    }

    /**
     * Tool entry for selection, backed by the text tool.
     * 
     * @throws ClassNotFoundException
     */
    public SelectionToolEntry() throws ClassNotFoundException {
        super(null, "Selection Tool", ApplicationImages
                .getDescriptor("IMG_TOOL_SELECTION"), 
                ApplicationImages.getDescriptor("IMG_TOOL_SELECTION"), loadTextToolClass());
        setUserModificationPermission(PERMISSION_NO_MODIFICATION);
    }
}
