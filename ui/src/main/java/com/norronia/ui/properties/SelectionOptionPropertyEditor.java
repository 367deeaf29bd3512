package com.norronia.ui.properties;

import com.norronia.core.model.IOptionField;
import com.norronia.core.model.IOptionSource;
import com.norronia.ui.commands.SetPropertyCommand;
import com.norronia.ui.model.ISizeProvider;
import com.norronia.ui.properties.dialogs.OptionListDialog;
import com.norronia.ui.properties.dialogs.SelectionOptionListDialog;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.swt.widgets.Shell;

/**
 * Implements a property editor that allows to select {@link IOptionField} selected options with
 * {@link SelectionOptionListDialog} option selection dialog.
 */
public abstract class SelectionOptionPropertyEditor extends OptionsPropertyEditor {

  /**
   * Creates editor instance.
   *
   * @param model the option field.
   * @param context the size provider.
   * @param commandStack the command stack, used to execute commands.
   * @param cmdLabel the command label to be shown in undo/redo history. It should not be null.
   * @param title the dialog title. It should not be null.
   */
  public SelectionOptionPropertyEditor(IOptionField model, ISizeProvider context,
    CommandStack commandStack, String cmdLabel, String title) {
    super(model, context, commandStack, cmdLabel, title);
  }

  /**
   * Gets the selection property name.
   *
   * @return the selection property name.
   */
  abstract public String getPropSelection();

  /**
   * {@inheritDoc} Note that {@link OptionListDialog} argument must be
   * {@link SelectionOptionListDialog} instance.
   *
   * @see #getPropSelection()
   */
  @Override
  protected Command createCommand(OptionListDialog optionsDialog, String label) {
    // All three steps go into one compound command, so a single undo reverts them together; GEF
    // undoes the children in reverse order, restoring the options before the previous selection.
    CompoundCommand cmd = new CompoundCommand(label);
    // remove selections
    cmd.add(new SetPropertyCommand(getBean(), getPropSelection(), null, "Selection"));

    // add options
    Command cmdOptions = super.createCommand(optionsDialog, label);
    // When the parent returns no options command, the selection is still cleared and set again.
    if (cmdOptions != null) {
      cmd.add(super.createCommand(optionsDialog, label));
    }

    // set new selection
    Object newSelection = getSelection(selectionOptionsDialog);
    // The value is read from the dialog stored by createOptionsDialog, so that method must have
    // run first; it is an array or a single option depending on getMulti().
    cmd.add(new SetPropertyCommand(getBean(), getPropSelection(), newSelection, "Selection"));
    return cmd;
  }

  /**
   * {@inheritDoc} Returns <code>SelectionOptionListDialog</code> option dialog.
   *
   * @see SelectionOptionListDialog
   */
  @Override
  protected OptionListDialog createOptionsDialog(Shell parentShell, IOptionSource optionSource,
    String title) {
    // The dialog is kept in a field because createCommand reads the selection from it later;
    // initSelection runs before returning so the dialog opens with the current selection.
    selectionOptionsDialog = new SelectionOptionListDialog(parentShell, optionSource, title, getMulti());
    initSelection(selectionOptionsDialog);
    return selectionOptionsDialog;
  }

  /**
   * Gets the multi selection flag: if several options can be selected.
   *
   * @return the flag indicating multi selection is used.
   */
  abstract protected boolean getMulti();

  /**
   * Gets the selection from option dialog.
   *
   * @return the selection or array of selections.
   */
  protected Object getSelection(SelectionOptionListDialog dialog) {
    // Multi selection returns all selected options, single selection only the one selected option.
    if (getMulti()) {
      return dialog.getSelection();
    } else {
      return dialog.getSelectedOption();
    }
  }

  /**
   * Initializes the selection dialog with the object data.
   *
   * @param selectionDialog the selection dialog.
   */
  abstract protected void initSelection(SelectionOptionListDialog selectionDialog);

  private SelectionOptionListDialog selectionOptionsDialog;

}
