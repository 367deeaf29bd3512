/*
 * Single wizard page where the user types or browses for a PDF path, and every edit of the path
 * tries to load that file and pass it to the owning ImportPDFWizard. Only an ImportPDFWizard is
 * accepted as the page's wizard, so the cast in getImportPDFWizard holds. Loading runs in a forked
 * thread under the container's progress monitor, and the page is marked complete only after a load
 * succeeds. The browse button merely sets the text field, which triggers the same load path.
 */
package com.norronia.ui.wizards;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.util.LayoutUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardPage;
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
import org.pdfbox.pdmodel.PDDocument;

public class ImportPDFWizardPage extends WizardPage {

    /**
     * Path entry; its modify listener drives all validation and loading.
     */
    private Text pathText;

    public ImportPDFWizardPage(String pageName) {

        super(pageName, "Import PDF Form", null);
        setMessage("Please select a PDF file.");
    }

    public void createControl(Composite parent) {

        initializeDialogUnits(parent);
        Composite container = new Composite(parent, SWT.NONE);
        // Two columns with margins and spacing taken from dialog units, so they scale with the
        // dialog font.
        container.setLayout(LayoutUtils.createGridLayout(2, false,
                convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN),
                convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN),
                convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING),
                convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING)));

        Label label = new Label(container, SWT.LEFT);
        label.setText("&PDF file:");
        GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        // Spans both columns so the text field and browse button share the row below.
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
        // 61 dialog units converted to pixels so the button width follows the dialog font.
        layoutData.widthHint = convertHorizontalDLUsToPixels(61);
        button.setLayoutData(layoutData);
        button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                handleBrowseSelected(event);
            }
        });

        setControl(container);
        // Starts incomplete; only a successful load in handlePathModified sets it complete.
        setPageComplete(false);
    }

    public final void setWizard(IWizard wizard) {
        Assert.isLegal(wizard instanceof ImportPDFWizard,
                "The argument \"wizard\" must be instance of "
                        + ImportPDFWizard.class);
        super.setWizard(wizard);
    }

    private ImportPDFWizard getImportPDFWizard() {
        return (ImportPDFWizard) getWizard();
    }

    final void handleBrowseSelected(SelectionEvent event) {

        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        dialog.setFilterNames(new String[] { "PDF Files (*.pdf)" });
        dialog.setFilterExtensions(new String[] { "*.pdf" });
        // Prefills the dialog with the current path so browsing starts from it.
        dialog.setFileName(pathText.getText());
        String selected = dialog.open();
        // A cancelled dialog returns null, which isNotBlank rejects, leaving the field as it was;
        // otherwise setText fires the modify listener and the file is loaded.
        if (StringUtils.isNotBlank(selected)) {
            pathText.setText(selected);
        }
    }

    private void handlePathModified(ModifyEvent event) {
        try {
            // Clears the last error and marks the page incomplete before checking, so a blank or
            // failed path never keeps an earlier complete state.
            setErrorMessage(null);
            setPageComplete(false);
            String text = pathText.getText();
            if (StringUtils.isNotBlank(text)) {
                final File file = new File(text);
                // A blank path or a file that does not exist leaves the page incomplete without
                // any error message.
                if (file.exists()) {
                    // fork is true, so PDDocument.load runs off the UI thread; cancelable is true.
                    getContainer().run(true, true, new IRunnableWithProgress() {

                        public void run(IProgressMonitor monitor)
                                throws InvocationTargetException,
                                InterruptedException {

                            try {
                                monitor.beginTask("Loading...",
                                        IProgressMonitor.UNKNOWN);
                                // setDocument closes the previously loaded document, so repeated
                                // edits of the path do not keep older PDFs open.
                                getImportPDFWizard().setDocument(PDDocument.load(file));
                            } catch (IOException e) {
                                throw new InvocationTargetException(e);
                            } finally {
                                monitor.done();
                            }
                        }
                    });
                    // Reached only when run returned without an exception.
                    setPageComplete(true);
                }
            }
        } catch (InvocationTargetException e) {
            ApplicationPlugin.getDefault().log(e.getCause());
            // The cause is logged and the page stays incomplete from the reset above.
            setErrorMessage("Failed to load the PDF file.");
        } catch (InterruptedException e) {
        }
    }
}
