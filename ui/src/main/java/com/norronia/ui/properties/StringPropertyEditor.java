package com.norronia.ui.properties;

import com.norronia.core.model.IModelObject;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.util.WidgetUtils;

import java.beans.PropertyChangeEvent;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Implements a property editor for String properties.
 */
public class StringPropertyEditor extends AbstractModelObjectPropertyEditor {

  /**
   * Creates editor instance.
   *
   * @param modelObject the model object, owning the property.
   * @param propertyName the property name. The property must have string type.
   * @param commandStack the command stack, used to execute commands.
   * @param commandLabel the command label.
   */
  public StringPropertyEditor(IModelObject modelObject, String propertyName, CommandStack commandStack, String commandLabel) {
    super(modelObject, propertyName, commandStack, commandLabel);
    // A property whose type is not String or a subtype fails here at construction, not on the
    // first edit.
    Assert.isTrue(String.class.isAssignableFrom(getPropertyType()), MessageFormat.format(
      "The property \"{0}\" must have string type", getPropertyName()));
  }

  /**
   * Gets the max characters allowed.
   *
   * @return the max characters allowed.
   */
  public int getMaxChars() {
    return maxChars;
  }

  /**
   * Gets the edit control, created with property editor.
   *
   * @return the edit control, created with property editor.
   */
  public Text getTextControl() {
    return textControl;
  }

  /**
   * Gets the flag defining whether ENTER key is used when editing.
   *
   * @return the flag defining whether ENTER key is used when editing.
   */
  public boolean isUseEnterKey() {
    return useEnterKey;
  }

  /**
   * {@inheritDoc}
   *
   * For string editor we should refresh control to sync text if property have been changed
   * in the bean.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    super.propertyChange(evt);

    if (isVisualized()) {
      // Focus decides whether the refreshed text is selected again, so an outside change while the
      // field has focus leaves the new text selected.
      boolean focus = getControl().isFocusControl();
      updateTextControl(focus);
    }
  }

  /**
   * Sets the max characters allowed.
   *
   * @param maxChars the max characters allowed.
   */
  public void setMaxChars(int maxChars) {
    this.maxChars = maxChars;
    // Before the control exists only the field is stored; createContents applies it later.
    if (WidgetUtils.isVisualized(textControl)) {
      updateMaxChars();
    }
  }

  /**
   * Sets the flag defining whether ENTER key is used when editing.
   *
   * @param useEnterKey the flag defining whether ENTER key is used when editing.
   */
  public void setUseEnterKey(boolean useEnterKey) {
    this.useEnterKey = useEnterKey;
  }

  /**
   * {@inheritDoc}
   * <p>
   * It sets the property <code>startCommand</code> to the command.
   *
   * @see #isStartCommand
   */
  @Override
  protected Command createCommand(Object value) {
    SetPropertyCommand command = (SetPropertyCommand) super.createCommand(value);
    command.setStartCommand(isStartCommand);
    return command;
  }

  @Override
  protected Control createContents(Composite parent, int style) {
    textControl = PropertyUtils.createText(parent, style, "", getToolkit());
    updateMaxChars();
    updateTextControl(false);
    // Hooked after the initial setText, so filling the field does not run a command.
    WidgetUtils.hook(textControl, new int[] {
      SWT.FocusIn, SWT.FocusOut, SWT.KeyDown, SWT.Modify}, textControlListener);
    return textControl;
  }

  private void updateMaxChars() {
    // SWT rejects a zero text limit, so the default 0 means no limit and maps to Text.LIMIT.
    if (maxChars == 0) {
      textControl.setTextLimit(Text.LIMIT);
    } else {
      textControl.setTextLimit(maxChars);
    }
  }

  /**
   * Updates the control from the property value if it was changed in model.
   */
  private void updateTextControl(boolean keepSelection) {
    // A null property value is shown as empty text.
    String value = StringUtils.defaultString((String) getPropertyValue());
    // Skipping equal text avoids setText, which would fire Modify and run a command for an
    // unchanged value.
    if (StringUtils.equals(textControl.getText(), value)) {
      return;
    }
    textControl.setText(value);

    if (keepSelection) {
      textControl.selectAll();
    }
  }

  /**
   * The flag defining that command is start, modify, or end command.
   */
  private boolean isStartCommand = true;
  /**
   * 0 means no limit, see updateMaxChars.
   */
  private int maxChars;
  private Text textControl;
  private Listener textControlListener = new Listener() {
    public void handleEvent(Event event) {
      switch (event.type) {
        case SWT.KeyDown:
          if (event.character == SWT.CR) {
            isStartCommand = true;
          }
        break;
        case SWT.FocusOut:
          textControl.clearSelection();
          isStartCommand = true;
        break;
        case SWT.FocusIn:
          textControl.selectAll();
        break;
        case SWT.Modify:
          // Empty text is stored as null, matching how a null value is shown.
          String value = StringUtils.defaultIfEmpty(textControl.getText(), null);
          if (canExecuteCommand(value)) {
            executeCommand(value);
            // Later keystrokes build non-start commands until Enter or focus loss sets the flag
            // again.
            isStartCommand = false;
          }
          break;
      }
    }
  };
  private boolean useEnterKey = true;
}
