package com.norronia.ui.properties.dialogs;

import com.norronia.core.model.IOptionSource;
import com.norronia.core.model.Option;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * The list gains check boxes. selectionList holds OptionItem objects when getSource() is null and
 * Option objects otherwise. With multi false it holds at most one element.
 */
public class SelectionOptionListDialog extends OptionListDialog {
    /**
     * The multi-select setting.
     */
    private boolean multi;

    /**
     * Indicate the selection is changed.
     */
    private boolean selectionChanged;

    private ArrayList selectionList = new ArrayList();

    /**
     * This shadows the parent's viewer field, but both refer to the same viewer because
     * createTableViewer returns it to the parent.
     */
    private CheckboxTableViewer tableViewer;

    public SelectionOptionListDialog(Shell parentShell, IOptionSource source, String dialogTitle, boolean multi) {
        super(parentShell, source, dialogTitle);
        this.multi = multi;
    }

    /**
     * The check states can be applied only after super has created the table, so any selection set
     * before opening shows up here.
     */
    protected Control createDialogArea(Composite parent) {
        Control dialogArea = super.createDialogArea(parent);
        updateSelection();
        return dialogArea;
    }

    protected TableViewer createTableViewer(Composite parent) {
        tableViewer = CheckboxTableViewer.newCheckList(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

        // Sets check state.
        tableViewer.addCheckStateListener(new ICheckStateListener() {
            public void checkStateChanged(CheckStateChangedEvent event) {
                // A checkbox change alone enables OK, even if the list itself was not edited.
                selectionChanged = true;
                if (getSource() == null) {
                    setSelection((OptionItem) event.getElement(), event.getChecked());
                } else {
                    setSelection(event.getElement(), event.getChecked());
                }
            }
        });

        return tableViewer;
    }

    /**
     * Gets the first selected option.
     * 
     * @return the first selected option. If there is no selected option, return
     *         <code>null</code>.
     */
    public Option getSelectedOption() {
        // The first element is the earliest checked among those still checked.
        if (selectionList.size() == 0) {
            return null;
        }
        if (getSource() == null) {
            return ((OptionItem) selectionList.get(0)).getOption();
        } else {
            return (Option) selectionList.get(0);
        }
    }

    /**
     * Always a new set of Option objects, mapped back from OptionItem for a custom list.
     */
    public Set getSelection() {
        // Returns a copy of the selection.
        Set selection = new HashSet();
        if (getSource() == null) {
            for (int i = 0; i < selectionList.size(); i++) {
                selection.add(((OptionItem) selectionList.get(i)).getOption());
            }
            return selection;
        }

        // Add the selected options.
        for (int i = 0; i < selectionList.size(); i++) {
            selection.add((Option) selectionList.get(i));
        }

        return selection;
    }

    protected boolean performDelete() {
        // Get the option item first before delete!
        OptionItem optionItem = getSelectedOptionItem();
        if (!super.performDelete()) {
            // User cancel the delete operation, so return false directly.
            return false;
        }

        // Remove from the selection list.
        selectionList.remove(optionItem);
        return true;
    }

    /**
     * In single mode the list is cleared first, so checking b while a is checked leaves only b
     * checked.
     */
    protected void setSelection(Object elem, boolean checked) {
        if (checked) {
            if (!multi) {
                selectionList.clear();
            }
            selectionList.add(elem);
        } else {
            selectionList.remove(elem);
        }
        updateSelection();
    }

    /**
     * The match is by identity. This does not touch the viewer, so calling it after the dialog
     * area exists changes nothing visible until updateSelection runs.
     */
    public void setSelection(Option selectedOption) {
        // Clear original selection list.
        selectionList.clear();

        if (selectedOption == null) {
            return;
        }

        // Add the option item that relate with the selectedOption.
        if (getSource() == null) {
            for (Iterator iter = optionItems.iterator(); iter.hasNext();) {
                OptionItem optionItem = (OptionItem) iter.next();
                if (optionItem.getOption() == selectedOption) {
                    selectionList.add(optionItem);
                    return;
                }
            }
            return;
        }

        // If it using dynamic source, and the selected option should be on the
        // dynamic options.
        List options = getSource().getOptions();
        for (Iterator iter = options.iterator(); iter.hasNext();) {
            Option option = (Option) iter.next();
            if (option == selectedOption) {
                selectionList.add(option);
                return;
            }
        }
    }

    /**
     * The match uses Set.contains, so it is by equals rather than identity. Every match is added
     * even when multi is false.
     */
    public void setSelection(Set selectedOptions) {
        // Clears original item list.
        selectionList.clear();

        if (selectedOptions == null) {
            return;
        }

        // Add the option item that relate with the selection set.
        if (getSource() == null) {
            for (Iterator iter = optionItems.iterator(); iter.hasNext();) {
                OptionItem optionItem = (OptionItem) iter.next();
                if (selectedOptions.contains(optionItem.getOption())) {
                    selectionList.add(optionItem);
                }
            }
            return;
        }

        // If it using dynamic source, and the selected option should be on the
        // dynamic options.
        List options = getSource().getOptions();
        for (Iterator iter = options.iterator(); iter.hasNext();) {
            Option option = (Option) iter.next();
            if (selectedOptions.contains(option)) {
                selectionList.add(option);
            }
        }
    }

    /**
     * The selection is cleared after the source changes because the element type switches between
     * OptionItem and Option.
     */
    protected void setSource(IOptionSource source) {
        super.setSource(source);
        // Clears the selection list.
        selectionList.clear();
        updateSelection();
    }

    protected void updateOKButtonState() {
        // Once a checkbox has changed, OK stays enabled regardless of optionChanged.
        if (selectionChanged) {
            Button okButton = getButton(IDialogConstants.OK_ID);
            if (okButton != null) {
                okButton.setEnabled(true);
            }
            return;
        }

        super.updateOKButtonState();
    }

    private void updateSelection() {
        tableViewer.setCheckedElements(selectionList.toArray());
    }
}
