/*
 * First page of the merge wizard: the user types or browses for an HTML template, and each edit of
 * the path is validated at once. An existing file is passed to MergeFormWizard.setHtmlFile and
 * completes the page, while a blank path or a missing file sets an error message and leaves the
 * page incomplete. The browse dialog only fills in the text field, so it goes through the same
 * check.
 */
package com.norronia.ui.wizards;

import com.norronia.ui.util.LayoutUtils;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MergeFormWizardPage1 extends MergeFormWizardPage {

    /**
     * Path entry whose modify listener re-validates on every keystroke.
     */
    private Text pathText;

    public MergeFormWizardPage1(String pageName) {
        super(pageName);
        setTitle("Select HTML File");
        setMessage("Please select a HTML file that is to be used as a template for a new form based on the current one.");
    }

    public void createControl(Composite parent) {
        initializeDialogUnits(parent);
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(LayoutUtils.createGridLayout(2, false,
                convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN),
                convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN),
                convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),
                convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING)));

        Label label = new Label(container, SWT.LEFT);
        label.setText("&HTML file:");
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        // Spans both columns so the field and browse button share the next row.
        layoutData.horizontalSpan = 2;
        label.setLayoutData(layoutData);

        pathText = new Text(container, SWT.BORDER | SWT.SINGLE);
        pathText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        pathText.addModifyListener(new ModifyListener() {

            public void modifyText(ModifyEvent event) {
                handlePathModified(event);
            }
        });

        Button button = new Button(container, SWT.PUSH);
        button.setText("B&rowse...");
        layoutData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // Width of 61 dialog units, converted so it follows the dialog font.
        layoutData.widthHint = convertHorizontalDLUsToPixels(61);
        button.setLayoutData(layoutData);
        button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                handleBrowseSelected(event);
            }
        });

        setControl(container);
        // Incomplete until a path naming an existing file is entered.
        setPageComplete(false);
    }

    final void handleBrowseSelected(SelectionEvent event) {

        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        dialog.setFilterNames(new String[] {"HTML Files" });
        // One filter entry holding several extensions separated by semicolons.
        dialog.setFilterExtensions(new String[] {
                "*.htm;*.html;*.shtm;*.shtml;*.xhtm;*.xhtml" });
        dialog.setFileName(pathText.getText());
        String selected = dialog.open();
        // Null from a cancelled dialog is ignored; a chosen path fires the modify listener via
        // setText.
        if (StringUtils.isNotBlank(selected)) {
            pathText.setText(selected);
        }
    }

    private void handlePathModified(ModifyEvent event) {
        // Reset first so an earlier error or completion state never outlives the edit.
        setErrorMessage(null);
        setPageComplete(false);
        String path = pathText.getText();
        if (StringUtils.isNotBlank(path)) {
            File file = new File(path);
            // Only existence is checked here, not the extension, so any existing file is accepted.
            if (file.exists()) {
                // setHtmlFile asserts existence again, which this branch has just checked.
                getMergeFormWizard().setHtmlFile(file);
                setPageComplete(true);
            } else {
                setErrorMessage("The file does not exist.");
            }
        } else {
            setErrorMessage("The filename cannot be empty");
        }
    }
}
