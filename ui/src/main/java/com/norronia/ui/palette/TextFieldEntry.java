package com.norronia.ui.palette;

import com.norronia.core.model.TextField;
import com.norronia.ui.ApplicationImages;

public class TextFieldEntry extends CreationToolEntry {

    private static class TextFieldFactory extends BlockFactory {
        protected TextFieldFactory() throws ClassNotFoundException {
            super(loadTextFieldClass());
        }

        public Object getNewObject() {
            TextField textField = (TextField) super.getNewObject();
            textField.setMaxChars(256);
            return textField;
        }
    }

    /**
     * Cached TextField class.
     */
    static Class textFieldClass;

    /**
     * Returns TextField class.
     * 
     * @return TextField class
     */
    private static Class loadTextFieldClass() {
        if( textFieldClass == null )
            try {
                textFieldClass = Class.forName("com.norronia.core.model.TextField");
            } catch( ClassNotFoundException e ) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        return textFieldClass;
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
