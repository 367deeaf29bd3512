/*
 * Edits a text field's JavaScript validation settings in a modal dialog and keeps the choices as
 * result values for the caller to read after OK. createDialogArea builds the widgets from the
 * ITextField's current type, match settings and alert. createContents then clears the result
 * fields and runs handleFieldTypeSelection once, so the description, pattern panel and alert fit
 * the selected type. Each later change of the type combo re-runs handleFieldTypeSelection, which
 * ends in updateAlert. okPressed turns the combo index and match widgets into the result fields.
 * The FIELD_TYPE_* constants must stay equal to the order in which types are added to the combo,
 * because every switch in the class maps indexes through them.
 */
package com.norronia.ui.properties.dialogs;

import com.norronia.core.model.Form;
import com.norronia.core.model.IModelObject;
import com.norronia.core.model.IModelVisitor;
import com.norronia.core.model.ITextField;
import com.norronia.core.model.TextFieldMatchType;
import com.norronia.core.model.TextFieldType;
import com.norronia.core.model.util.FieldUtils;
import com.norronia.ui.controls.StackComposite;
import com.norronia.ui.properties.PropertyUtils;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.LayoutConstants;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Only reads from the ITextField; the caller applies getFieldType, getAlert and the match getters
 * itself.
 */
public class ValidationDialog extends TitleAreaDialog
{
    /**
     * Default alert texts, one per type. updateAlert both inserts them and recognises them, so an
     * alert equal to one of these counts as untouched and is swapped when the type changes.
     */
    public static final String ALERT_EMAIL = "Please use the proper email format (name@domain.com).";
    public static final String ALERT_MATCH = "Please enter validation code.";
    public static final String ALERT_NUMBER = "Please use the proper number.";
    public static final String ALERT_PHONE_INTERNATIONAL = "Please use the proper format for international numbers";
    public static final String ALERT_PHONE_US = "Please use the proper format for US numbers";
    public static final String ALERT_TEXT = "Please use the proper text.";

    /**
     * Combo indexes of the six types, matching the add order in createDialogArea. For example,
     * index 2 means PHONE_INTERNATIONAL in okPressed and the international pattern in
     * handleFieldTypeSelection.
     */
    public static final int FIELD_TYPE_EMAIL = 0;
    public static final int FIELD_TYPE_NUMBER = 1;
    public static final int FIELD_TYPE_PHONE_INTERNATIONAL = 2;
    public static final int FIELD_TYPE_PHONE_US = 3;
    public static final int FIELD_TYPE_TEXT = 4;
    public static final int FIELD_TYPE_MATCH = 5;

    ITextField textField;
    private Text alertEdit;
    private Combo fieldTypeCombo;
    /**
     * Index whose alert updateAlert handled last. -1 means none yet, so the first call goes ahead
     * unless the combo also has no selection (index -1).
     */
    private int fieldTypeIndex = -1;
    private Label validationTypeLabel;
    /**
     * Shows patternLabelPanel for the fixed-pattern types and matchPanel for MATCH, as chosen in
     * handleFieldTypeSelection.
     */
    private StackComposite patternPanel;
    private Composite patternLabelPanel;
    private Label patternLabel;
    private Composite matchPanel;
    Button matchFieldButton;
    Combo matchFieldCombo;
    Button matchStringButton;
    Text matchStringText;
    /**
     * Candidate fields for matching, in the same order as the matchFieldCombo entries but shifted
     * by one because combo entry 0 is the placeholder; a field at list index 2 appears at combo
     * index 3.
     */
    private List matchFields = new ArrayList();

    /**
     * Results, null until OK is pressed and reset to null in createContents. okPressed sets only
     * the ones that apply to the chosen type, so matchField, matchString and matchType stay null
     * unless MATCH is chosen.
     */
    private String alert;
    private TextFieldType fieldType;
    private ITextField matchField;
    private String matchString;
    private TextFieldMatchType matchType;

    public ValidationDialog(Shell parentShell, ITextField textField)
    {
        super(parentShell);
        // Rejects null up front because createDialogArea reads the field's type, match settings,
        // form and alert.
        Assert.isLegal(textField != null, "The argument \"textField\" cannot be null");

        this.textField = textField;

        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    public String getAlert()
    {
        return alert;
    }

    public TextFieldType getFieldType()
    {
        return fieldType;
    }

    @SuppressWarnings("unused")
    public ITextField getMatchField()
    {
        return matchField;
    }

    @SuppressWarnings("unused")
    public String getMatchString()
    {
        return matchString;
    }

    @SuppressWarnings("unused")
    public TextFieldMatchType getMatchType()
    {
        return matchType;
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);

        newShell.setText("Validation");
    }

    protected Control createContents(Composite parent)
    {
        // super.createContents builds the title area, the dialog area (through createDialogArea)
        // and the buttons, so setTitle and the widget updates below must come after it.
        Control control = super.createContents(parent);

        setTitle("JavaScript Validation");

        // Clears earlier results, then fills the description, pattern and alert for the
        // preselected type; the Modify listener is hooked after the preselection and handles later
        // changes.
        reset();
        handleFieldTypeSelection();

        return control;
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite dialogArea = (Composite) super.createDialogArea(parent);

        Composite clientArea = new Composite(dialogArea, SWT.NONE);
        clientArea.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL));
        clientArea.setLayout(LayoutUtils.createGridLayout(2, false, LayoutConstants.getMargins().x,
                LayoutConstants.getMargins().y, LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y));

        PropertyUtils.createLabel(clientArea, SWT.WRAP, "Field Type:").setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));

        fieldTypeCombo = new Combo(clientArea, SWT.DROP_DOWN | SWT.READ_ONLY);
        fieldTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        fieldTypeCombo.add(TextFieldType.EMAIL.getName());
        fieldTypeCombo.add(TextFieldType.NUMBER.getName());
        fieldTypeCombo.add(TextFieldType.PHONE_INTERNATIONAL.getName());
        fieldTypeCombo.add(TextFieldType.PHONE_US.getName());
        fieldTypeCombo.add(TextFieldType.TEXT.getName());
        fieldTypeCombo.add(TextFieldType.MATCH.getName());

        // Preselects the entry for the field's current type. For any other value, including null,
        // nothing is selected and getSelectionIndex returns -1: handleFieldTypeSelection then
        // blanks everything and okPressed leaves fieldType null.
        TextFieldType fieldType = textField.getType();
        if (fieldType == TextFieldType.EMAIL)
        {
            fieldTypeCombo.select(0);
        }
        else if (fieldType == TextFieldType.NUMBER)
        {
            fieldTypeCombo.select(1);
        }
        else if (fieldType == TextFieldType.PHONE_INTERNATIONAL)
        {
            fieldTypeCombo.select(2);
        }
        else if (fieldType == TextFieldType.PHONE_US)
        {
            fieldTypeCombo.select(3);
        }
        else if (fieldType == TextFieldType.TEXT)
        {
            fieldTypeCombo.select(4);
        }
        else if (fieldType == TextFieldType.MATCH)
        {
            fieldTypeCombo.select(5);
        }

        // Each change of selection refreshes the description, pattern panel and alert for the new
        // type.
        WidgetUtils.hook(fieldTypeCombo, SWT.Modify, new Listener()
        {
            public void handleEvent(@SuppressWarnings("unused") Event event)
            {
                handleFieldTypeSelection();
            }
        });

        PropertyUtils.createLabel(clientArea, SWT.WRAP, "Type of Validation:").setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        validationTypeLabel = PropertyUtils.createLabel(clientArea, SWT.WRAP, "");
        validationTypeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        PropertyUtils.createLabel(clientArea, SWT.WRAP, "Pattern:").setLayoutData(
                new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
        patternPanel = new StackComposite(clientArea, SWT.NONE);
        patternPanel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        patternLabelPanel = new Composite(patternPanel, SWT.NONE);
        patternLabelPanel.setLayout(LayoutUtils.createGridLayout(0, 0, 0, 0));
        patternLabel = PropertyUtils.createLabel(patternLabelPanel, SWT.WRAP, "");
        patternLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_VERTICAL
                | GridData.VERTICAL_ALIGN_CENTER));
        matchPanel = new Composite(patternPanel, SWT.NONE);
        matchPanel.setLayout(LayoutUtils.createGridLayout(4, false, 0, 0, LayoutConstants.getSpacing().x,
                LayoutConstants.getSpacing().y));
        // The two check buttons act as a radio pair: checking one unchecks the other and enables
        // only its own input. Their starting states come from the field's match type, so if it is
        // neither FIELD nor STRING, both start unchecked with both inputs disabled.
        matchFieldButton = new Button(matchPanel, SWT.CHECK);
        matchFieldButton.setSelection(textField.getMatchType() == TextFieldMatchType.FIELD);
        matchFieldButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        matchFieldButton.addSelectionListener(new SelectionAdapter()
        {
            @SuppressWarnings("unused")
            public void widgetSelected(SelectionEvent e)
            {
                // Re-checks itself, so clicking the box that is already checked cannot leave both
                // boxes unchecked.
                matchFieldButton.setSelection(true);
                matchFieldCombo.setEnabled(true);
                matchStringButton.setSelection(false);
                matchStringText.setEnabled(false);
            }
        });
        matchFieldCombo = new Combo(matchPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        matchFieldCombo.setEnabled(textField.getMatchType() == TextFieldMatchType.FIELD);
        matchFieldCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Placeholder at index 0; okPressed maps it to a null match field.
        matchFieldCombo.add("Select a Field");
        final Form form = textField.getForm();
        // Walks the form's model and lists every other text field. The edited field is skipped so
        // it cannot be chosen to match itself.
        form.accept(new IModelVisitor()
        {
            public boolean visit(IModelObject obj)
            {
                if (obj instanceof ITextField && !textField.equals(obj))
                {
                    ITextField field = (ITextField) obj;
                    // Shows the resolved label with its trailing colons stripped, so a label like
                    // Email: appears as Email.
                    matchFieldCombo.add(StringUtils.stripEnd(FieldUtils.resolveFieldLabel(form, field), ":"));
                    matchFields.add(field);
                }

                return true;
            }
        });
        // Selects the field's current match field, shifted past the placeholder. When that field
        // is null or not listed, indexOf gives -1 and the placeholder is selected.
        int matchFieldIndex = matchFields.indexOf(textField.getMatchField());
        if (matchFieldIndex >= 0)
        {
            matchFieldCombo.select(matchFieldIndex + 1);
        }
        else
        {
            matchFieldCombo.select(0);
        }
        matchStringButton = new Button(matchPanel, SWT.CHECK);
        matchStringButton.setSelection(textField.getMatchType() == TextFieldMatchType.STRING);
        matchStringButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        matchStringButton.addSelectionListener(new SelectionAdapter()
        {
            @SuppressWarnings("unused")
            public void widgetSelected(SelectionEvent event)
            {
                // Same as the field button's handler with the roles swapped.
                matchFieldButton.setSelection(false);
                matchFieldCombo.setEnabled(false);
                matchStringButton.setSelection(true);
                matchStringText.setEnabled(true);
            }
        });
        matchStringText = new Text(matchPanel, SWT.SINGLE | SWT.BORDER);
        // defaultString turns a null match string into empty text for the Text widget.
        matchStringText.setText(StringUtils.defaultString(textField.getMatchString()));
        matchStringText.setEnabled(textField.getMatchType() == TextFieldMatchType.STRING);
        matchStringText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The alert label and text span both columns, so the text box takes the full width and the
        // remaining height.
        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 2;
        PropertyUtils.createLabel(clientArea, SWT.WRAP, "Alert:").setLayoutData(gridData);

        gridData = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL);
        gridData.horizontalSpan = 2;
        // Starts with the field's stored alert; updateAlert decides later whether to replace it.
        alertEdit = PropertyUtils.createText(clientArea, SWT.WRAP | SWT.BORDER, textField.getAlert(),
                null);
        alertEdit.setLayoutData(gridData);

        return dialogArea;
    }

    protected Point getInitialSize()
    {
        // Fixed starting size in pixels; the dialog can be resized from there.
        return new Point(480, 360);
    }

    protected void okPressed()
    {
        // The alert is taken as typed, even when empty, whatever the type.
        alert = alertEdit.getText();

        // A selection index of -1 matches no case and leaves fieldType null.
        switch (fieldTypeCombo.getSelectionIndex())
        {
            case FIELD_TYPE_EMAIL:
                fieldType = TextFieldType.EMAIL;
                break;
            case FIELD_TYPE_NUMBER:
                fieldType = TextFieldType.NUMBER;
                break;
            case FIELD_TYPE_PHONE_INTERNATIONAL:
                fieldType = TextFieldType.PHONE_INTERNATIONAL;
                break;
            case FIELD_TYPE_PHONE_US:
                fieldType = TextFieldType.PHONE_US;
                break;
            case FIELD_TYPE_TEXT:
                fieldType = TextFieldType.TEXT;
                break;
            case FIELD_TYPE_MATCH:
                fieldType = TextFieldType.MATCH;

                // If neither box is checked, matchType, matchField and matchString all stay null
                // from reset.
                if (matchFieldButton.getSelection())
                {
                    matchType = TextFieldMatchType.FIELD;
                    int matchFieldIndex = matchFieldCombo.getSelectionIndex();
                    // index 0 is the "Select a Field" placeholder
                    if (matchFieldIndex > 0)
                    {
                        matchField = (ITextField) matchFields.get(matchFieldIndex - 1);
                    }
                    else
                    {
                        matchField = null;
                    }
                }
                else if (matchStringButton.getSelection())
                {
                    matchType = TextFieldMatchType.STRING;
                    // Empty text becomes null rather than an empty string.
                    matchString = StringUtils.defaultIfEmpty(matchStringText.getText(), null);
                }
                break;
        }

        super.okPressed();
    }

    /**
     * Sets the description and pattern for the current combo index. For MATCH the pattern area
     * switches to the match controls and patternLabel is cleared; with no selection everything is
     * blanked. Ends with updateAlert, which does nothing if the index has not changed since its
     * last run.
     */
    private void handleFieldTypeSelection()
    {
        switch (fieldTypeCombo.getSelectionIndex())
        {
            case FIELD_TYPE_EMAIL:
                validationTypeLabel.setText("proper data format");
                patternPanel.setTopControl(patternLabelPanel);
                patternLabel.setText("name@domain.com");
                break;
            case FIELD_TYPE_NUMBER:
                validationTypeLabel.setText("proper data format");
                patternPanel.setTopControl(patternLabelPanel);
                patternLabel.setText("555");
                break;
            case FIELD_TYPE_PHONE_INTERNATIONAL:
                validationTypeLabel.setText("proper format - International");
                patternPanel.setTopControl(patternLabelPanel);
                patternLabel.setText("+44-(0)1224-XXXX-XXXX");
                break;
            case FIELD_TYPE_PHONE_US:
                validationTypeLabel.setText("proper format - US");
                patternPanel.setTopControl(patternLabelPanel);
                patternLabel.setText("800-555-1212");
                break;
            case FIELD_TYPE_TEXT:
                validationTypeLabel.setText("At least two characters");
                patternPanel.setTopControl(patternLabelPanel);
                patternLabel.setText("Test");
                break;
            case FIELD_TYPE_MATCH:
                validationTypeLabel.setText("Must match field or string");
                patternPanel.setTopControl(matchPanel);
                patternLabel.setText("");
                break;
            default:
                validationTypeLabel.setText("");
                patternPanel.setTopControl(null);
                patternLabel.setText("");
                break;
        }

        updateAlert();
    }

    /**
     * Called from createContents, so the getters report null unless okPressed runs afterwards.
     */
    private void reset()
    {
        alert = null;
        fieldType = null;
        matchField = null;
        matchString = null;
        matchType = null;
    }

    private void updateAlert()
    {
        // Returns early when the index equals the last one handled, so repeated Modify events
        // without a real type change never touch the alert.
        int curFieldTypeIndex = fieldTypeCombo.getSelectionIndex();
        if (fieldTypeIndex == curFieldTypeIndex)
            return;

        // only replace the alert when it is empty or still the standard text of the previous type
        String alert = alertEdit.getText();
        // This local shadows the result field; this method changes only the text box, and only
        // okPressed sets the field.
        boolean standardAlert = true;
        // On the first call the previous index is -1 and no case matches, so a stored non-empty
        // alert is kept. Later, switching from EMAIL to NUMBER replaces exactly ALERT_EMAIL with
        // ALERT_NUMBER but leaves a custom text as it is.
        if (!StringUtils.isEmpty(alert))
        {
            standardAlert = false;
            switch (fieldTypeIndex)
            {
                case FIELD_TYPE_EMAIL:
                    standardAlert = StringUtils.equals(alert, ALERT_EMAIL);
                    break;
                case FIELD_TYPE_NUMBER:
                    standardAlert = StringUtils.equals(alert, ALERT_NUMBER);
                    break;
                case FIELD_TYPE_PHONE_INTERNATIONAL:
                    standardAlert = StringUtils.equals(alert, ALERT_PHONE_INTERNATIONAL);
                    break;
                case FIELD_TYPE_PHONE_US:
                    standardAlert = StringUtils.equals(alert, ALERT_PHONE_US);
                    break;
                case FIELD_TYPE_TEXT:
                    standardAlert = StringUtils.equals(alert, ALERT_TEXT);
                    break;
                case FIELD_TYPE_MATCH:
                    standardAlert = StringUtils.equals(alert, ALERT_MATCH);
                    break;
            }
        }

        // Recorded before the standard check, so the next change compares against this type even
        // when a custom alert is kept.
        fieldTypeIndex = curFieldTypeIndex;

        if (!standardAlert)
            return;

        // Switching to no selection (-1) matches no case, so the text read above, empty or the old
        // standard text, is written back unchanged.
        switch (curFieldTypeIndex)
        {
            case FIELD_TYPE_EMAIL:
                alert = ALERT_EMAIL;
                break;
            case FIELD_TYPE_NUMBER:
                alert = ALERT_NUMBER;
                break;
            case FIELD_TYPE_PHONE_INTERNATIONAL:
                alert = ALERT_PHONE_INTERNATIONAL;
                break;
            case FIELD_TYPE_PHONE_US:
                alert = ALERT_PHONE_US;
                break;
            case FIELD_TYPE_TEXT:
                alert = ALERT_TEXT;
                break;
            case FIELD_TYPE_MATCH:
                alert = ALERT_MATCH;
                break;
        }

        alertEdit.setText(alert);
    }
}
