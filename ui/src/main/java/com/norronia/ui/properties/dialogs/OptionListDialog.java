/*
 * Runs a resizable JFace dialog that edits an ordered list of label/value items, or shows the
 * options of a dynamic source read-only. A null source field means the table shows the editable
 * optionItems list. A non-null source means the table shows that source's getOptions(). The type
 * combo switches between the two by calling setSource, which rebinds the table and refreshes the
 * button states. Each add, edit, delete, move or source switch sets optionChanged, which enables
 * OK. setPredefinedOptions and setPredefinedLabelProvider must be called before the dialog builds
 * its contents, because populatePredefinedCombo reads both without null checks.
 */
package com.norronia.ui.properties.dialogs;

import com.norronia.core.model.IOptionSource;
import com.norronia.core.model.Option;
import com.norronia.core.model.options.YearOptions;
import com.norronia.ui.properties.PropertyUtils;
import com.norronia.ui.util.CollectionContentProvider;
import com.norronia.ui.util.IValidator;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.ValidatorResult;
import com.norronia.ui.util.WidgetUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IOpenListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OpenEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class OptionListDialog extends TrayDialog {
    /**
     * The action button ids are 22 to 27, and each must differ from the others and from the ids
     * that buttonPressed forwards to the base dialog.
     */
    private static final int BTN_ADD_ID = 22;

    private static final int BTN_DELETE_ID = BTN_ADD_ID + 1;

    private static final int BTN_DOWN_ID = BTN_DELETE_ID + 1;

    private static final int BTN_EDIT_ID = BTN_DOWN_ID + 1;

    /**
     * This is 27 (EDIT + 2), because EDIT + 1 is already taken by BTN_UP_ID.
     */
    private static final int BTN_PREDEFINED_PROPERTIES_ID = BTN_EDIT_ID + 2;

    private static final int BTN_UP_ID = BTN_EDIT_ID + 1;

    /**
     * Holds the OptionItem rows edited while no source is set; the subclass reads it directly to
     * map options back to rows.
     */
    protected List optionItems = new ArrayList();

    /**
     * Maps each Integer id to the action button created by createDefButton, so that getButton can
     * find the buttons the base dialog did not create.
     */
    private HashMap buttons = new HashMap();

    private String dialogTitle;

    // Indicate the option is changed.
    private boolean optionChanged = false;

    private Combo predefinedCombo;

    /**
     * Reacts to Modify events on the type combo. Entry 0 is the fixed "Custom" entry, so entry n
     * maps to predefinedOptions[n - 1]; for example, index 2 instantiates predefinedOptions[1].
     */
    private Listener predefinedComboListener = new Listener() {
        public void handleEvent(Event event) {
            int index = predefinedCombo.getSelectionIndex();
            // A negative index means no entry is selected, so nothing changes.
            if (index < 0) {
                return;
            }

            if (index == 0) {
                // Create custom item list.
                setSource(null);
            } else {
                // Create the source.
                IOptionSource source = selectSource(predefinedOptions[index - 1]);
                // A null from an overriding selectSource leaves the current source in place.
                if (source != null) {
                    setSource(source);
                }
            }
        }
    };

    private ILabelProvider predefinedLabelProvider;

    private Class[] predefinedOptions;

    private Button predefinedProperties;

    /**
     * When null, the table input is optionItems. When non-null, the input is this source's
     * getOptions().
     */
    private IOptionSource source;

    private TableViewer tableViewer;

    /**
     * A dynamic source is kept as is. Any other source has its options copied into optionItems and
     * is then dropped, so the dialog opens in custom mode.
     */
    public OptionListDialog(Shell parentShell, IOptionSource source, String dialogTitle) {
        super(parentShell);
        // The precondition is checked before source.isDynamic() is dereferenced.
        Assert.isLegal(source != null, "The argument \"source\" cannot be null");

        if (source.isDynamic()) {
            this.source = source;
        } else {
            loadOptionItems(source);
            this.source = null;
        }
        this.dialogTitle = dialogTitle;

        // To make dialog resizable.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    /**
     * Returns the live list rather than a copy; the delete and move operations change it in place.
     */
    public List getOptionItems() {
        return optionItems;
    }

    /**
     * Returns null while the dialog is in custom mode, including right after construction with a
     * non-dynamic source.
     */
    public IOptionSource getSource() {
        return source;
    }

    public void setPredefinedLabelProvider(ILabelProvider predefinedLabelProvider) {
        this.predefinedLabelProvider = predefinedLabelProvider;
    }

    /**
     * The order of this array fixes the order of the combo entries after "Custom", and it must not
     * be null when the combo is populated.
     */
    public void setPredefinedOptions(Class[] predefinedOptions) {
        this.predefinedOptions = predefinedOptions;
    }

    /**
     * The dialog's own buttons are dispatched here by id; OK, Cancel and any other id fall through
     * to TrayDialog.
     */
    protected void buttonPressed(int buttonId) {
        switch (buttonId) {
            case BTN_DELETE_ID:
                performDelete();
                break;
            case BTN_ADD_ID:
                performAdd();
                break;
            case BTN_EDIT_ID:
                performEdit();
                break;
            case BTN_UP_ID:
                performMoveUp();
                break;
            case BTN_DOWN_ID:
                performMoveDown();
                break;
            case BTN_PREDEFINED_PROPERTIES_ID:
                performPredefinedProperties();
                break;
            default:
                super.buttonPressed(buttonId);
        }
    }

    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(dialogTitle);
    }

    /**
     * The button bar exists only after super.createContents, so the state updates run here.
     * updateButtonsState also updates OK, which stays disabled until something changes.
     */
    protected Control createContents(Composite parent) {
        Control contents = super.createContents(parent);
        // Update buttons state after construction.
        updateButtonsState();
        updatePredefinedPropertiesState();
        return contents;
    }

    /**
     * Lays out a two-column grid: the type combo and the Properties button, then a separator
     * spanning both columns, then the table beside a column of action buttons.
     */
    protected Control createDialogArea(Composite parent) {
        Composite mainPanel = (Composite) super.createDialogArea(parent);

        Composite composite = new Composite(mainPanel, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH));
        composite.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x,
                LayoutConstants.getSpacing().y));
        composite.setFont(parent.getFont());

        // Create the predefined selection UIs.
        createPredefinedCombo(composite).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        createPredefinedProperties(composite).setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        PropertyUtils.createSeparator(composite).setLayoutData(gridData);

        createTable(composite).setLayoutData(new GridData(GridData.FILL_BOTH));
        createActionButtons(composite).setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));

        return composite;
    }

    /**
     * Create a table viewer. The subclass can override it to create a custom
     * table viewer.
     */
    protected TableViewer createTableViewer(Composite parent) {
        // SWT.MULTI lets several rows be selected, which performDelete supports; Edit and the move
        // buttons still need exactly one row.
        return new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
    }

    /**
     * Looks up the dialog's own buttons first, then the base dialog's, so getButton(OK_ID) still
     * works.
     */
    protected Button getButton(int id) {
        Button button = (Button) buttons.get(new Integer(id));
        if (button != null) {
            return button;
        }
        return super.getButton(id);
    }

    protected Point getInitialSize() {
        return new Point(480, 360);
    }

    /**
     * Returns null for an empty selection and for a selection of two or more rows, which is what
     * disables Edit, Move Up and Move Down.
     */
    protected OptionItem getSelectedOptionItem() {
        IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
        if (selection.size() != 1) {
            return null;
        }

        return (OptionItem) selection.getFirstElement();
    }

    /**
     * Returns false when nothing is selected or the user declines, and true after removal; the
     * subclass uses this result to decide whether to drop the item from its own selection.
     */
    protected boolean performDelete() {
        IStructuredSelection selection = (IStructuredSelection) tableViewer.getSelection();
        if (selection.isEmpty()) {
            return false;
        }

        if (!MessageDialog.openQuestion(getShell(), "Delete Item",
                MessageFormat.format("This operation will delete selected item{0}. Are you sure?",
                        new String[] { selection.size() == 1 ? "" : "s" }))) {
            return false;
        }

        // Keeps the pre-removal index of the last item removed, so the row that slides into that
        // position can be selected afterwards.
        int index = -1;
        for (Iterator iter = selection.iterator(); iter.hasNext();) {
            OptionItem optionItem = (OptionItem) iter.next();
            index = getOptionItems().indexOf(optionItem);
            getOptionItems().remove(optionItem);
        }

        optionChanged = true;
        // Refresh the table.
        refreshTable();

        // Select the next item after deleted item.
        tableViewer.getTable().setFocus();
        // Make sure the index is not out of bound.
        if (index >= getOptionItems().size()) {
            // Pick the previous item.
            index = getOptionItems().size() - 1;
        }
        if (index >= 0) {
            tableViewer.setSelection(new StructuredSelection(getOptionItems().get(index)));
        }

        updateButtonsState();
        return true;
    }

    /**
     * An explicit refresh is needed because the input list object stays the same when its contents
     * change.
     */
    protected void refreshTable() {
        tableViewer.refresh();
    }

    /**
     * Instantiates the class through its no-arg constructor. Runtime exceptions pass through
     * unchanged, and checked ones are wrapped in RuntimeException.
     */
    protected IOptionSource selectSource(Class clazz) {
        try {
            return (IOptionSource) clazz.newInstance();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Rebinds the table input before refreshing and updating the buttons. OK is updated again at
     * the end because the call inside updateButtonsState runs before optionChanged is set.
     */
    protected void setSource(IOptionSource source) {
        this.source = source;
        refreshTableInput();
        refreshTable();
        updateButtonsState();
        updatePredefinedPropertiesState();
        optionChanged = true;
        updateOKButtonState();
    }

    /**
     * A dynamic source disables every editing button. Delete needs any selection, while Edit and
     * the moves need exactly one row. For example, with 3 items and the row at index 2 selected,
     * Up is enabled and Down is disabled.
     */
    protected void updateButtonsState() {
        OptionItem optionItem = null;

        boolean dynamic = (source != null && source.isDynamic());

        // Caculate the enable states of the buttons.
        if (!dynamic) {
            // If the item list is not dynamic, we can edit the item list.
            optionItem = getSelectedOptionItem();
        }
        getButton(BTN_ADD_ID).setEnabled(!dynamic);
        getButton(BTN_EDIT_ID).setEnabled(optionItem != null && !dynamic);
        getButton(BTN_DELETE_ID).setEnabled(!dynamic && !tableViewer.getSelection().isEmpty());
        // Caculate up and down moving buttons state.
        int index = -1;
        if (optionItem != null) {
            index = getOptionItems().indexOf(optionItem);
        }
        getButton(BTN_UP_ID).setEnabled(optionItem != null && index > 0 && !dynamic);
        getButton(BTN_DOWN_ID).setEnabled(optionItem != null && index < getOptionItems().size() - 1 && !dynamic);

        updateOKButtonState();
    }

    protected void updateOKButtonState() {
        Button okButton = getButton(IDialogConstants.OK_ID);
        // There is no OK button to update until the button bar has been created.
        if (okButton != null) {
            // Enable the OK button only if the option list is changed.
            okButton.setEnabled(optionChanged);
        }
    }

    private Control createActionButtons(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(LayoutUtils.createGridLayout(0, 0, 0, LayoutConstants.getSpacing().y));

        // Add "Add" button.
        createButton(composite, BTN_ADD_ID, "&Add...").setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Add "Edit" button.
        createDefButton(composite, BTN_EDIT_ID, "&Edit...", true).setLayoutData(
                new GridData(GridData.FILL_HORIZONTAL));

        // Add "Delete" button.
        createButton(composite, BTN_DELETE_ID, "&Delete...").setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        PropertyUtils.createSeparator(composite).setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Add "Up" button.
        createButton(composite, BTN_UP_ID, "Move &Up").setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Add "Down" button.
        createButton(composite, BTN_DOWN_ID, "Move Dow&n").setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        return composite;
    }

    private Button createButton(Composite parent, int id, String label) {
        return createDefButton(parent, id, label, false);
    }

    /**
     * The id is stored as the widget's data, and the listener reads it back into buttonPressed, so
     * these buttons are dispatched the same way as the dialog bar buttons. With defaultButton
     * true, the button becomes the shell's default button.
     */
    private Button createDefButton(Composite parent, int id, String label, boolean defaultButton) {
        Button button = PropertyUtils.createButton(parent, SWT.PUSH, label);
        button.setFont(JFaceResources.getDialogFont());
        button.setData(new Integer(id));
        if (defaultButton) {
            Shell shell = parent.getShell();
            if (shell != null) {
                shell.setDefaultButton(button);
            }
        }
        button.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                buttonPressed(((Integer) event.widget.getData()).intValue());
            }
        });
        // Registering the button here is what lets getButton find it later.
        buttons.put(new Integer(id), button);
        return button;
    }

    /**
     * The combo is read-only, so only the listed types can be chosen.
     */
    private Control createPredefinedCombo(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(LayoutUtils.createGridLayout(2, false, 0, 0, LayoutConstants.getSpacing().x,
                LayoutConstants.getSpacing().y));

        PropertyUtils.createLabel(composite, SWT.NONE, "Item List &Type:").setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

        predefinedCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        predefinedCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        populatePredefinedCombo(predefinedCombo);

        // The listener is attached only after populatePredefinedCombo has chosen the initial
        // entry, so that choice is not passed to predefinedComboListener.
        WidgetUtils.hook(predefinedCombo, SWT.Modify, predefinedComboListener);

        return composite;
    }

    private Control createPredefinedProperties(Composite composite) {
        predefinedProperties = createButton(composite, BTN_PREDEFINED_PROPERTIES_ID, "&Properties...");
        predefinedProperties.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        return predefinedProperties;
    }

    /**
     * Double-clicking or otherwise opening a row runs performEdit. Each post-selection change
     * recomputes the button states.
     */
    private Control createTable(Composite composite) {
        tableViewer = createTableViewer(composite);

        tableViewer.setContentProvider(new CollectionContentProvider());
        tableViewer.setLabelProvider(new OptionLabelProvider());

        tableViewer.addOpenListener(new IOpenListener() {
            public void open(OpenEvent event) {
                performEdit();
            }
        });

        Table table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);

        table.addControlListener(new ColumnAutosizeControlListener());
        // The two columns show each row's label and value through OptionLabelProvider.
        TableColumn column = new TableColumn(table, SWT.LEFT);
        column.setText("Label");
        column = new TableColumn(table, SWT.LEFT);
        column.setText("Value");

        // Set the table input.
        refreshTableInput();

        tableViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                updateButtonsState();
            }
        });

        return table;
    }

    /**
     * Each Option is wrapped together with its label and value, and the wrapper keeps the Option
     * itself so that selections can be mapped back to it later.
     */
    private void loadOptionItems(IOptionSource source) {
        List options = source.getOptions();
        optionItems.clear();

        for (int i = 0; i < options.size(); i++) {
            Option option = (Option) options.get(i);
            OptionItem optionItem = new OptionItem(option.getLabel(), option.getValue(), option);
            optionItems.add(optionItem);
        }
    }

    /**
     * The validator built without an item checks the new value against every existing row. New
     * items are added at the end of the list and then selected.
     */
    private void performAdd() {
        OptionItemDialog itemDialog = new OptionItemDialog(getShell(), new OptionValueValidator());
        if (itemDialog.open() != Window.OK) {
            return;
        }

        getOptionItems().add(itemDialog.getOptionItem());
        optionChanged = true;

        // Force to refresh table, as the input none changing will suppress the
        // automatic refresh!
        refreshTable();
        // Keep the focus in the table.
        tableViewer.getTable().setFocus();

        // Select the newly added element.
        tableViewer.setSelection(new StructuredSelection(itemDialog.getOptionItem()));

        updateButtonsState();
    }

    private void performEdit() {
        OptionItem optionItem = getSelectedOptionItem();
        if (optionItem == null) {
            return;
        }

        // The validator is given the edited item so that its own value is not reported as a
        // duplicate. The item is not replaced in the list; only the table is refreshed.
        OptionItemDialog itemDialog = new OptionItemDialog(getShell(), optionItem, new OptionValueValidator(optionItem));
        if (itemDialog.open() != Window.OK) {
            return;
        }

        optionChanged = true;
        // Refresh the table.
        refreshTable();

        // Keep the focus in the table.
        tableViewer.getTable().setFocus();

        // Select the edited item.
        tableViewer.setSelection(new StructuredSelection(optionItem));

        updateButtonsState();
    }

    /**
     * The index is advanced first and the item is then swapped with its successor. For example,
     * with b selected in [a, b, c], the index becomes 2, positions 1 and 2 swap to give [a, c, b],
     * and b stays selected. For the last row the advanced index equals the size, and nothing
     * happens.
     */
    private void performMoveDown() {
        OptionItem optionItem = getSelectedOptionItem();
        if (optionItem == null) {
            return;
        }

        // Get the specified OptionItem index.
        int index = getOptionItems().indexOf(optionItem);

        // Move OptionItem down.
        index++;
        if (index >= getOptionItems().size()) {
            return;
        }

        // Swap the item and the next one.
        Object obj = getOptionItems().get(index - 1);
        getOptionItems().set(index - 1, getOptionItems().get(index));
        getOptionItems().set(index, obj);

        optionChanged = true;
        // Refresh the table.
        refreshTable();

        // Keep the focus in the table.
        tableViewer.getTable().setFocus();

        if (index >= 0) {
            tableViewer.setSelection(new StructuredSelection(getOptionItems().get(index)));
        }

        updateButtonsState();
    }

    /**
     * Mirrors performMoveDown. For example, with c selected in [a, b, c], i becomes 1 and
     * positions 1 and 2 swap to give [a, c, b]. For the first row i becomes -1, and nothing
     * happens.
     */
    private void performMoveUp() {
        OptionItem optionItem = getSelectedOptionItem();
        if (optionItem == null) {
            return;
        }

        // Get the specified OptionItem index.
        int i = getOptionItems().indexOf(optionItem);

        // Move up the OptionItem.
        i--;
        if (i < 0) {
            return;
        }

        // Swap the item and the previous one.
        Object obj = getOptionItems().get(i);
        getOptionItems().set(i, getOptionItems().get(i + 1));
        getOptionItems().set(i + 1, obj);

        optionChanged = true;
        // Refresh the table.
        refreshTable();

        // Keep the focus in the table.
        tableViewer.getTable().setFocus();

        if (i >= 0) {
            tableViewer.setSelection(new StructuredSelection(getOptionItems().get(i)));
        }

        updateButtonsState();
    }

    /**
     * Only a YearOptions source has editable properties. On OK, the returned options go through
     * setSource, so the table, the buttons and the OK state all update.
     */
    private void performPredefinedProperties() {
        if (source instanceof YearOptions) {
            YearOptionsDialog dialog = new YearOptionsDialog(getShell(), (YearOptions) getSource(), "Year List Properties", "");

            if (dialog.open() != Window.OK) {
                return;
            }

            // Reset the year option.
            setSource(dialog.getYearOptions());
        }
    }

    /**
     * Preselects the entry whose class is exactly the source's class; subclasses do not match. For
     * example, a source created from predefinedOptions[1] selects entry 2. With no match, or a
     * null source, "Custom" stays selected.
     */
    private void populatePredefinedCombo(Combo combo) {
        combo.removeAll();

        // Add the first "Custom" item.
        combo.add("Custom");

        int selected = 0;
        for (int i = 0; i < predefinedOptions.length; i++) {
            Class clazz = predefinedOptions[i];
            combo.add(predefinedLabelProvider.getText(clazz));
            if (source != null && source.getClass() == clazz) {
                selected = i + 1;
            }
        }
        // Set the selected index of the combo.
        combo.select(selected);
    }

    /**
     * Selects the first row whenever the new input is non-empty, which in turn drives the button
     * states.
     */
    private void refreshTableInput() {
        if (source == null) {
            tableViewer.setInput(getOptionItems());
            if (CollectionUtils.isNotEmpty(getOptionItems())) {
                tableViewer.setSelection(new StructuredSelection(getOptionItems().get(0)));
            }
        } else {
            tableViewer.setInput(source.getOptions());
            if (CollectionUtils.isNotEmpty(source.getOptions())) {
                tableViewer.setSelection(new StructuredSelection(source.getOptions().get(0)));
            }
        }
    }

    /**
     * The Properties button is enabled only for a YearOptions source, the only case
     * performPredefinedProperties handles.
     */
    private void updatePredefinedPropertiesState() {
        boolean edit = false;
        if (source instanceof YearOptions) {
            edit = true;
        }

        predefinedProperties.setEnabled(edit);
    }

    /**
     * Rejects a value that another row in optionItems already uses. The comparison is null-safe,
     * so two null values also count as a clash.
     */
    public class OptionValueValidator implements IValidator {
        private OptionItem optionItem;

        public OptionValueValidator() {
        }

        public OptionValueValidator(OptionItem optionItem) {
            this.optionItem = optionItem;
        }

        public ValidatorResult validate(Object obj) {
            List items = getOptionItems();
            for (Iterator iter = items.iterator(); iter.hasNext();) {
                OptionItem optionItem = (OptionItem) iter.next();
                // The excluded item is matched by identity, so an equal but separate item is still
                // checked.
                if (optionItem == this.optionItem) {
                    continue;
                }
                if (StringUtils.equals(optionItem.getValue(), (String) obj)) {
                    return new ValidatorResult(false, "The item value 'value' already used. Please input a new one.");
                }
            }

            return ValidatorResult.VALID;
        }
    }
}
