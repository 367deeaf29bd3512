/*
 * Palette entry labelled "TextArea" that uses a plain BlockFactory for TextArea, so no defaults
 * are set on the created text areas here.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.TextArea;
import com.norronia.ui.ApplicationImages;

public class TextAreaEntry extends CreationToolEntry {

    /**
     * Tool entry for creating a textarea.
     */
    public TextAreaEntry() {
        super(null, "TextArea", new BlockFactory(TextArea.class),
                ApplicationImages.getDescriptor("IMG_TOOL_TEXT_AREA"), ApplicationImages
                        .getDescriptor("IMG_TOOL_TEXT_AREA"));
    }
}
