/*
 * Palette entry for selection that activates TextTool; it uses GEF's ToolEntry directly, with no
 * label, "Selection Tool" as description, and one image for both icon sizes.
 */
package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;
import com.norronia.ui.text.TextTool;

import org.eclipse.gef.palette.ToolEntry;

public class SelectionToolEntry extends ToolEntry {

    /**
     * Tool entry for selection, backed by the text tool.
     * 
     * @throws ClassNotFoundException
     */
    public SelectionToolEntry() throws ClassNotFoundException {
        super(null, "Selection Tool", ApplicationImages
                .getDescriptor("IMG_TOOL_SELECTION"), 
                ApplicationImages.getDescriptor("IMG_TOOL_SELECTION"), TextTool.class);
        // Keeps users from changing this entry through palette customization.
        setUserModificationPermission(PERMISSION_NO_MODIFICATION);
    }
}
