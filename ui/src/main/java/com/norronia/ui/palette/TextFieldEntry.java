/*
 * Palette entry labelled "Text Field" whose factory caps each new TextField at 256 characters; the
 * same image key supplies both icons.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.TextField;
import com.norronia.ui.ApplicationImages;

public class TextFieldEntry extends CreationToolEntry {

    private static class TextFieldFactory extends BlockFactory {
        protected TextFieldFactory() throws ClassNotFoundException {
            super(TextField.class);
        }

        public Object getNewObject() {
            TextField textField = (TextField) super.getNewObject();
            // The limit is applied to each object at creation, so fields that already exist keep
            // whatever limit they had.
            textField.setMaxChars(256);
            return textField;
        }
    }

    /**
     * Tool entry for creating a textfield.
     * 
     * @throws ClassNotFoundException
     */
    public TextFieldEntry() throws ClassNotFoundException {
        super(null, "Text Field", new TextFieldFactory(), ApplicationImages
                .getDescriptor("IMG_TOOL_TEXT_FIELD"), ApplicationImages
                .getDescriptor("IMG_TOOL_TEXT_FIELD"));
    }
}
