package com.norronia.ui.properties;

import com.norronia.core.model.Style;

import org.eclipse.gef.commands.CommandStack;

/**
 * Implements the style background color editor.
 */
public class StyleBackgroundColorPropertyEditor extends ColorPropertyEditor {

  /**
   * Creates editor instance.
   *
   * @param style the style.
   * @param commandStack the command stack, used to execute commands.
   */
  public StyleBackgroundColorPropertyEditor(Style style, CommandStack commandStack) {
    // Edits the "backgroundColor" property of the style; both labels read "Background Color".
    super(style, "backgroundColor", commandStack, "Background Color", "Background Color");
  }

}
