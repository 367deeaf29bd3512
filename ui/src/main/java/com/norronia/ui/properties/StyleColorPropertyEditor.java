package com.norronia.ui.properties;

import com.norronia.core.model.Style;

import org.eclipse.gef.commands.CommandStack;

/**
 * Implements the style color editor.
 */
public class StyleColorPropertyEditor extends ColorPropertyEditor {

  /**
   * Creates editor instance.
   *
   * @param style the style.
   * @param commandStack the command stack, used to execute commands.
   */
  public StyleColorPropertyEditor(Style style, CommandStack commandStack) {
    // Edits the "color" property of the style; both labels read "Color".
    super(style, "color", commandStack, "Color", "Color");
  }

}
