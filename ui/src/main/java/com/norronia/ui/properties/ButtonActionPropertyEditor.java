package com.norronia.ui.properties;

import com.norronia.core.model.Button;
import com.norronia.core.model.ButtonAction;
import com.norronia.ui.commands.AdjustBlockSizeCommand;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.model.ISizeProvider;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * An editor for the <code>action</code> property of a <code>Button</code> object.
 * The Action property can be set to different enumeration values, each of which correspond to an English value.
 */
public class ButtonActionPropertyEditor extends EnumPropertyEditor {

  /**
   * Used to resize the button after its label is replaced automatically.
   */
  private ISizeProvider sizeProvider;

  /**
   * LabelProvider which translates Enumerated values to string values.
   */
  private static class ButtonActionLabelProvider extends LabelProvider {

    @Override
    public String getText(Object element) {
      if (element instanceof ButtonAction) {
        ButtonAction action = (ButtonAction)element;
        // Actions not listed here, and non-action elements, fall back to LabelProvider's default
        // text.
        if (ButtonAction.NONE.equals(action)) return "None";
        if (ButtonAction.RESET.equals(action)) return "Reset form";
        if (ButtonAction.SUBMIT.equals(action)) return "Submit form";
      }
      return super.getText(element);
    }
  }

  /**
   * Constructs an editor for the <code>Action</code> property.
   * @param button The button object to be modified.
   * @param sizeProvider An object that can calculate the size of text.  This parameter cannot be null.
   * @param commandStack The command stack used to notify the user of changes to the property.
   */
  public ButtonActionPropertyEditor(Button button, ISizeProvider sizeProvider, CommandStack commandStack) {
    super(button, "action", commandStack, "Action");
    Assert.isLegal(sizeProvider != null, "The argument \"sizeProvider\" cannot be null");
    this.sizeProvider = sizeProvider;
    // This replaces the label provider the superclass set, so the list shows these names instead
    // of the defaults.
    super.setLabelProvider(new ButtonActionLabelProvider());     // Override label provider of superclass
  }

  /**
   * Returns a command to update the <code>action</code> property of the <code>Button</code> object.
   * Also adds a command to update the text label if it is empty or matches the original action.
   */
  @Override
  protected Command createCommand(Object newValue) {

    CompoundCommand command = new CompoundCommand();
    command.add(super.createCommand(newValue));

    // The current action is read while the command is only being built, so this is the value
    // before the change.
    Object oldValue = getButton().getAction();
    String oldLabel = getButton().getLabel();
    // The label is replaced only when it still matches the old action's default: blank for NONE,
    // or "Reset"/"Submit" ignoring case. A custom label is never overwritten.
    if ((oldValue == ButtonAction.NONE && StringUtils.isBlank(oldLabel)) ||
        (oldValue == ButtonAction.RESET && StringUtils.equalsIgnoreCase(oldLabel, "Reset")) ||
        (oldValue == ButtonAction.SUBMIT && StringUtils.equalsIgnoreCase(oldLabel, "Submit"))) {

      // A new action other than the three handled here keeps the old label.
      String newLabel = oldLabel;
      if (newValue == ButtonAction.NONE) {
        newLabel = null;
      } else if (newValue == ButtonAction.RESET) {
        newLabel = "Reset";
      } else if (newValue == ButtonAction.SUBMIT) {
        newLabel = "Submit";
      }

      command.add(new SetPropertyCommand(getButton(), "label", newLabel));
      command.add(new AdjustBlockSizeCommand(getButton(), sizeProvider));
    }

    // When no label update was added, unwrap returns the single action command instead of a
    // compound.
    return command.unwrap();
  }

  /**
   * Returns the <code>Button</code> object being modified by this editor.
   */
  private Button getButton() {
    return (Button)getModelObject();
  }
}
