/*
 * Binds a StringPropertyEditor to the "text" property of any ITextField; both text editors create
 * one and set its character limit.
 */
package com.norronia.ui.properties;

import com.norronia.core.model.ITextField;

import org.eclipse.gef.commands.CommandStack;

public class TextFieldTextPropertyEditor extends StringPropertyEditor {
    public TextFieldTextPropertyEditor(ITextField textField, CommandStack commandStack) {
        super(textField, "text", commandStack, "Text");
    }
}
