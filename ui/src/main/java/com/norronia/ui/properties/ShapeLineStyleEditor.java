package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.core.model.LineStyle;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * Implements the editor of the line style.
 */
public class ShapeLineStyleEditor extends EnumPropertyEditor {

  /**
   * Creates editor instance.
   *
   * @param object the model object.
   * @param commandStack the command stack, used to execute commands.
   */
  public ShapeLineStyleEditor(IModelObject object, CommandStack commandStack) {
    // The editor is bound to the property named "lineStyle" of the given object.
    super(object, "lineStyle", commandStack, "Line Style");

    // line style
    setLabelProvider(new LabelProvider() {
      @Override
      public String getText(Object element) {
        // Null, non-LineStyle elements and LineStyle constants not listed here fall back to the
        // default label provider text.
        if (element instanceof LineStyle) {
          LineStyle lineStyle = (LineStyle) element;

          if (LineStyle.SOLID.equals(lineStyle)) {
            return "Solid";
          } else if (LineStyle.DASH.equals(lineStyle)) {
            return "Dash";
          } else if (LineStyle.DASH_DOT.equals(lineStyle)) {
            return "Dash Dot";
          } else if (LineStyle.DASH_DOT_DOT.equals(lineStyle)) {
            return "Dash Dot Dot";
          } else if (LineStyle.DOT.equals(lineStyle)) {
            return "Dot";
          }
        }
        return super.getText(element);
      }
    });
  }

}
