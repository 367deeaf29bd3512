package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;

public class TextAreaEntry extends CreationToolEntry {

    /**
     * Cached TextArea class.
     */
    static Class textAreaClass;

    /**
     * Returns TextArea class.
     * 
     * @return TextArea class
     */
    private static Class loadTextAreaClass() {
        if( textAreaClass == null )
            try {
                textAreaClass = Class.forName("com.norronia.core.model.TextArea");
            } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        return textAreaClass;
    }

    /**
     * Tool entry for creating a textarea.
     */
    public TextAreaEntry() {
        super(null, "TextArea", new BlockFactory(loadTextAreaClass()),
                ApplicationImages.getDescriptor("IMG_TOOL_TEXT_AREA"), ApplicationImages
                        .getDescriptor("IMG_TOOL_TEXT_AREA"));
    }
}
