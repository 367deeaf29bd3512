package com.norronia.ui.properties;

import com.norronia.core.model.Style;
import com.norronia.core.model.graphics.Color;
import com.norronia.core.model.graphics.Font;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.util.GraphicsUtils;
import com.norronia.ui.util.WidgetUtils;

import java.text.MessageFormat;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements a property editor for {@link Font} property of the {@link Style} objects.
 */
public class StyleFontPropertyEditor extends AbstractModelObjectPropertyEditor {

  /**
   * Creates editor instance.
   * 
   * @param object the style, owning the property.
   * @param commandStack the command stack, used to execute commands.
   */
  public StyleFontPropertyEditor(Style object, CommandStack commandStack) {
    super(object, "font", commandStack, "Font");
    // Fails early if the style's "font" property is not of type Font.
    Assert.isTrue(Font.class.isAssignableFrom(getPropertyType()), 
        MessageFormat.format("The property \"{0}\" must have Font type", getPropertyName()));
  }
  
  /**
   * Opens the editor dialog.
   * 
   * @param parentShell the parent shell.
   */
  public void open(Shell parentShell) {
    // A new dialog is made on each open. canExecuteCommand and createCommand read its colour, so
    // they must only run after open has created it.
    fontDialog = new FontDialog(parentShell);
    fontDialog.setText("Font");

    // set initial data
    Font oldFont = getStyle().getFont();
    if (oldFont != null) {
      fontDialog.setFontList(new FontData[]{toFontData(oldFont)});
    }
    // The dialog also edits the style's colour, so it starts from the current one.
    Color color = getStyle().getColor();
    if (color != null) {
      fontDialog.setRGB(GraphicsUtils.toRGB(color));
    }
    
    // check for new selection
    FontData fontData = fontDialog.open();
    // On cancel nothing changes.
    if (fontData == null) {
      return;
    }

    // create new font
    Font newFont = toFont(fontData);
    if (this.canExecuteCommand(newFont)) {
      executeCommand(newFont);
    }
  }
  
  /**
   * {@inheritDoc}
   * 
   * Checks property changes in <code>Style</code> bean itself, and <code>color</code> property of <code>Style</code> bean.
   */
  @Override
  protected boolean canExecuteCommand(Object value) {
    if (super.canExecuteCommand(value)) {
      return true;
    } else {
      // Reached when the font is unchanged; a colour change alone is still enough to apply.
      RGB rgb = fontDialog.getRGB();
      Color color = null;
      if (rgb != null) {
        color = GraphicsUtils.toColor(rgb);
      }      
      return !ObjectUtils.equals(color, getStyle().getColor());
    }
  }
  
  /**
   * {@inheritDoc}
   * 
   * Creates compound command from <code>setProperty</code> command for the <code>font</code> property from
   * Style bean, and setProperty command for the <code>color</code> property from Style bean.
   */
  @Override
  protected Command createCommand(Object value) {
    CompoundCommand command = new CompoundCommand();
    command.add(super.createCommand(value));
    // The colour is always written, and with no RGB from the dialog the style colour is cleared.
    // Font and colour undo together as one step.
    RGB rgb = fontDialog.getRGB();
    if (rgb != null) {
      command.add(new SetPropertyCommand(getStyle(), "color", GraphicsUtils.toColor(rgb)));
    } else {
      command.add(new SetPropertyCommand(getStyle(), "color", null));
    }
    return command;
  }
  
  @Override
  protected Control createContents(Composite parent, int style) {
    fontButton = PropertyUtils.createButton(parent, style, "&Font...",  getToolkit());
    WidgetUtils.hook(fontButton, SWT.Selection, fontControlListener);
    return fontButton;
  }
  
  private Button fontButton;
  private Listener fontControlListener = new Listener() {
    public void handleEvent(Event event) {
      // The dialog is parented on the shell of this editor's control.
      open(getControl().getShell());
    }
  };
  private FontDialog fontDialog;
  
  private Style getStyle() {
    return (Style) getModelObject();
  }
  
  private static Font toFont(FontData fontData) {
    Assert.isLegal(fontData != null,
      "The argument \"fontData\" cannot be null");
    
    // model font style flags: 1 is bold, 2 is italic
    int style = Font.STYLE_NORMAL;
    if ((fontData.getStyle() & SWT.BOLD) != 0) {
      style |= Font.STYLE_BOLD;
    }
    
    if ((fontData.getStyle() & SWT.ITALIC) != 0) {
      style |= Font.STYLE_ITALIC;
    }
    
    // Style bits other than bold and italic are dropped.
    return new Font(fontData.getName(), fontData.height, style);
  }
  
  private static FontData toFontData(Font font) {
    Assert.isLegal(font != null,
      "The argument \"font\" cannot be null");

    int style = SWT.NORMAL;
    if (font.isBold()) {
      style |= SWT.BOLD;
    }
    if (font.isItalic()) {
      style |= SWT.ITALIC;
    }
    // The model size is rounded to whole points, so 10.5 becomes 11 and a fractional size does not
    // survive a trip through the dialog.
    return new FontData(font.getFamily(), Math.round(font.getSize()), style);
  }
}
