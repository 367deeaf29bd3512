package com.norronia.ui.properties;

import com.norronia.core.model.Border;
import com.norronia.core.model.Style;
import com.norronia.ui.properties.dialogs.BorderDialog;
import com.norronia.ui.util.WidgetUtils;

import java.text.MessageFormat;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements a property editor for {@link Border} property of {@link Style} model objects.
 */
public class StyleBorderPropertyEditor extends AbstractModelObjectPropertyEditor {

  /**
   * Creates editor instance.
   *
   * @param object the style, owning the property.
   * @param commandStack the command stack, used to execute commands.
   */
  public StyleBorderPropertyEditor(Style object, CommandStack commandStack) {
    super(object, "border", commandStack, "Border");
    // The type is checked at construction, so a Style whose "border" property is not a Border
    // fails at once.
    Assert.isTrue(Border.class.isAssignableFrom(getPropertyType()),
      MessageFormat.format("The property \"{0}\" must have Border type",
      getPropertyName()));
  }

  /**
   * Opens the editor dialog.
   *
   * @param parentShell the parent shell.
   */
  public void open(Shell parentShell) {
    // The dialog starts from the current border; cancelling or leaving it unchanged returns
    // without putting anything on the command stack.
    BorderDialog dialog = new BorderDialog(parentShell, getStyle().getBorder());
    if (dialog.open() != Window.OK) {
      return;
    }

    // check for new selection
    if (!dialog.isChanged()) {
      // border was not changed
      return;
    }

    // apply new border
    Border newBorder = dialog.getNewBorder();
    // If canExecuteCommand rejects the new border, the dialog result is dropped without notice.
    if (this.canExecuteCommand(newBorder)) {
      executeCommand(newBorder);
    }
  }

  @Override
  protected Control createContents(Composite parent, int style) {
    borderButton = new Button(parent, style);
    // The ampersand makes "o" the mnemonic of the button.
    borderButton.setText("B&order...");
    WidgetUtils.hook(borderButton, SWT.Selection, borderControlListener);
    return borderButton;
  }

  private Button borderButton;
  private Listener borderControlListener = new Listener() {
    public void handleEvent(Event event) {
      // Every button selection opens a new dialog over the button's shell.
      open(getControl().getShell());
    }
  };

  private Style getStyle() {
    return (Style) getModelObject();
  }
}
