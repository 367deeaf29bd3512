/*
 * Lets the user edit the two ranges of a YearOptions and hands back a new YearOptions after OK.
 * createDialogArea lays out a two-column grid of labels and spinners filled from the given
 * options. Each spinner edit sets the changed flag and calls updateMessages, which enables OK only
 * once something has changed. okPressed replaces yearOptions with a new object built from the
 * spinner values, so getYearOptions returns the original object unless OK was pressed.
 */
package com.norronia.ui.properties.dialogs;

import com.norronia.core.model.options.YearOptions;
import com.norronia.ui.controls.Spinner;
import com.norronia.ui.util.LayoutUtils;
import com.norronia.ui.util.WidgetUtils;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.LayoutConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class YearOptionsDialog extends TitleAreaDialog
{
    /**
     * Set by the first spinner edit and never cleared; decides whether OK is enabled.
     */
    private boolean changed = false;
    private Spinner startRange;
    private Spinner endRange;
    private String title;
    private String shellTitle;
    /**
     * Holds the caller's object until okPressed replaces it; the dialog never modifies the passed
     * object.
     */
    private YearOptions yearOptions;

    public YearOptionsDialog(Shell parentShell, YearOptions yearOptions, String shellTitle, String title)
    {
        super(parentShell);

        this.yearOptions = yearOptions;
        this.shellTitle = shellTitle;
        this.title = title;

        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);

        newShell.setText(shellTitle);
    }

    protected Control createContents(Composite parent)
    {
        Control contents = super.createContents(parent);

        setTitle(title);

        // Runs after super.createContents has created the buttons, so OK starts disabled.
        updateMessages();

        return contents;
    }

    protected Control createDialogArea(Composite parent)
    {
        Composite dialogArea = (Composite) super.createDialogArea(parent);

        Composite composite = new Composite(dialogArea, SWT.NONE);
        composite.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL));

        GridLayout layout = LayoutUtils.createGridLayout(2, false, LayoutConstants.getMargins().x, 0,
                LayoutConstants.getSpacing().x, LayoutConstants.getSpacing().y);
        // Only the top gets the standard margin; the grid's bottom margin stays zero.
        layout.marginTop = LayoutConstants.getMargins().y;
        layout.marginBottom = 0;

        composite.setLayout(layout);
        composite.setFont(parent.getFont());

        createEditors(composite);

        return dialogArea;
    }

    private void createEditors(Composite parent)
    {
        // The & marks the following letter as the label's mnemonic. Years Ahead edits the range
        // start and Years Behind the range end.
        createLabel(parent, SWT.LEFT, "Years &Ahead:");

        startRange = createSpinner(parent, SWT.BORDER, yearOptions.getRangeStart());

        createLabel(parent, SWT.LEFT, "Years &Behind:");

        endRange = createSpinner(parent, SWT.BORDER, yearOptions.getRangeEnd());
    }

    private final Label createLabel(Composite parent, int style, String text)
    {
        Label label = new Label(parent, style);
        label.setText(text);
        label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

        return label;
    }

    private final Spinner createSpinner(Composite parent, int style, int value)
    {
        Spinner spinner = new Spinner(parent, style);
        spinner.setFormat("#####0");
        spinner.setValue(value);
        spinner.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Hooked after setValue, so filling in the initial value does not count as a change.
        WidgetUtils.hook(spinner, SWT.Modify, new Listener()
        {
            public void handleEvent(@SuppressWarnings("unused") Event event)
            {
                changed = true;

                updateMessages();
            }
        });

        return spinner;
    }

    public YearOptions getYearOptions()
    {
        return yearOptions;
    }

    protected void okPressed()
    {
        // Spinner values are cast to int; the first spinner becomes the range start and the second
        // the range end.
        yearOptions = new YearOptions((int) startRange.getValue(), (int) endRange.getValue());

        super.okPressed();
    }

    private void updateMessages()
    {
        setErrorMessage(null);

        // OK stays disabled until one of the ranges is edited
        Button okButton = getButton(IDialogConstants.OK_ID);
        // getButton returns null before the button bar exists, so this guard lets the method run
        // at any point.
        if (okButton != null)
        {
            okButton.setEnabled(changed);
        }
    }
}
