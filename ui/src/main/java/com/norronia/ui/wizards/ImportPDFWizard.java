/*
 * Turns a PDF chosen on a single wizard page into a form and opens it in the form editor. The page
 * loads the file and hands the loaded PDDocument to this wizard through setDocument, which owns it
 * from then on and closes any document it replaces, while dispose closes the last one. On finish
 * the document is transformed under the wizard's progress monitor, and the resulting form is
 * wrapped in an editor input and opened. Transform and editor failures are reported in dialogs and
 * the wizard stays open.
 */
package com.norronia.ui.wizards;

import com.norronia.core.model.Form;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.IApplicationConstants;
import com.norronia.ui.editors.FormEditorInput;
import com.norronia.ui.transformers.PDFtoFormTransformer;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.pdfbox.pdmodel.PDDocument;

public class ImportPDFWizard extends Wizard implements IApplicationConstants {

    /**
     * Last loaded PDF, or null before any load; this wizard closes it when it is replaced or when
     * the wizard is disposed.
     */
    private PDDocument document;

    public ImportPDFWizard() {

        setWindowTitle("Import PDF Form");
        // Required because both the page and performFinish run their work through
        // getContainer().run with a progress bar.
        setNeedsProgressMonitor(true);
    }

    public void addPages() {

        addPage(new ImportPDFWizardPage("IMPORT_PDF_PAGE"));
    }

    public void dispose() {

        super.dispose();
        if (document != null) {
            // A failure to close is ignored so disposal still completes.
            try {
                document.close();
            } catch (IOException e) {
            }
        }
    }

    public PDDocument getDocument() {
        return document;
    }

    public boolean performFinish() {

        IWorkbenchWindow window = PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow();
        try {
            // One-element array lets the anonymous runnable hand its result back, since it may
            // only capture final locals.
            final Form[] form = new Form[1];
            // fork is false, so the transform runs in the UI thread, and cancel is allowed; an
            // IOException is wrapped in InvocationTargetException so it can leave run and reach
            // the catch below.
            getContainer().run(false, true, new IRunnableWithProgress() {

                public void run(IProgressMonitor monitor)
                        throws InvocationTargetException, InterruptedException {
                    try {
                        monitor.beginTask("Importing...", 1);
                        PDFtoFormTransformer transformer = new PDFtoFormTransformer();
                        form[0] = transformer.transform(document,
                                new SubProgressMonitor(monitor, 1));
                    } catch (IOException e) {
                        throw new InvocationTargetException(e);
                    } finally {
                        monitor.done();
                    }
                }
            });
            IWorkbenchPage page = window.getActivePage();
            // Reached only when run returned normally, so form[0] holds the transform result here.
            page.openEditor(new FormEditorInput(form[0]), "com.norronia.ui.formEditor");
            return true;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            ApplicationPlugin.getDefault().log(e.getCause());
            StringBuffer message = new StringBuffer(MessageFormat.format(
                    "{0} failed to import the PDF file.", new String[] { Platform
                            .getProduct().getName() }));
            // The reason line is appended only when the cause has a non-blank message.
            if (StringUtils.isNotBlank(cause.getLocalizedMessage())) {
                message.append('\n');
                message.append("Reason: ");
                message.append(cause.getLocalizedMessage());
                message.append('.');
            }
            MessageDialog.openError(window.getShell(), Platform.getProduct()
                    .getName(), message.toString());
            // Returning false keeps the wizard open so the user can try another file.
            return false;
        } catch (InterruptedException e) {
            // Cancelled by the user: no message is shown and the wizard stays open.
            return false;
        } catch (PartInitException e) {
            ErrorDialog.openError(window.getShell(), Platform.getProduct()
                    .getName(), e.getLocalizedMessage(), e.getStatus());
            return false;
        }
    }

    public void setDocument(PDDocument document) {
        // ObjectUtils.equals treats two nulls as equal; setting the current document again returns
        // early so it is not closed while still being stored.
        if (ObjectUtils.equals(document, this.document)) {
            return;
        }
        if (this.document != null) {
            try {
                this.document.close();
            } catch (IOException e) {
            }
        }
        this.document = document;
    }
}
