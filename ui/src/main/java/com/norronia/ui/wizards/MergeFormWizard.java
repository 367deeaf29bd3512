/*
 * Builds a new form from the active editor's form and a user-chosen HTML template. The two pages
 * set the HTML file and at most one placeholder position, either an element index or a character
 * offset, whose setters reset each other to -1 so only one is in force. On finish the HTML is run
 * through TplMangler into a fresh temporary directory, and a clone of the active editor's form is
 * opened in a new form editor bound to that directory. I/O and editor-opening failures are logged
 * and shown in a dialog, and finish then returns false.
 */
package com.norronia.ui.wizards;

import com.norronia.core.model.Form;
import com.norronia.merge.TplMangler;
import com.norronia.merge.TplManglerSettings;
import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.editors.FormEditorInput;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class MergeFormWizard extends Wizard {

    /**
     * Template chosen on the first page; setHtmlFile requires it to exist.
     */
    private File htmlFile;
    /**
     * -1 means unset; after either setter runs, at most one of this and placeholderOffset is
     * non-negative.
     */
    private int placeholderElementIndex = -1;
    private int placeholderOffset = -1;

    public MergeFormWizard() {
        setWindowTitle("Merge Form");
        setNeedsProgressMonitor(true);
    }

    public void addPages() {
        addPage(new MergeFormWizardPage1("p1"));
        addPage(new MergeFormWizardPage2("p2"));
    }

    public File getHtmlFile() {
        return htmlFile;
    }

    public int getPlaceholderElementIndex() {
        return placeholderElementIndex;
    }

    public int getPlaceholderOffset() {
        return placeholderOffset;
    }

    private static File createTempDirectory(String prefix, String suffix)
            throws IOException {
        File tempDir = File.createTempFile(prefix, suffix);
        // createTempFile reserves a unique name as a file; deleting it and calling mkdirs turns
        // that name into a directory.
        tempDir.delete();
        tempDir.mkdirs();
        return tempDir;
    }

    @Override
    public boolean performFinish() {
        try {
            File temp = createTempDirectory("_seagreen", null);
            // The mangled template is written here inside the temp directory, which is later
            // passed to the new editor input.
            File templ = new File(temp, "1template.html");
            TplManglerSettings tps = new TplManglerSettings();
            tps.setSourceUrl(htmlFile.toURI().toURL());
            tps.setDestination(new FileWriter(templ));
            tps.setLinkPrefix("${form-name}_files/lc");
            tps.setDestinationParentDirectory(temp);

            // An element index takes precedence: the file is read unchanged and the mangler is
            // told which element holds the placeholder.
            if (placeholderElementIndex >= 0) {
                tps.setSource(new FileReader(htmlFile));
                tps.setWriteFormPlaceholder(true);
                tps.setPlaceholderElementIndex(placeholderElementIndex);
            } else if (placeholderOffset >= 0) {
                FileReader fr = new FileReader(htmlFile);
                char[] buf = new char[placeholderOffset];
                // a single read may return fewer characters than requested
                int count = 0;
                while (count < placeholderOffset) {
                    int n = fr.read(buf, count, placeholderOffset - count);
                    // End of file before the offset: the marker goes after the last character
                    // read.
                    if (n < 0) {
                        break;
                    }
                    count += n;
                }
                StringWriter sw = new StringWriter();
                sw.write(buf, 0, count);
                sw.write("${form-xhtml}");
                // Copies everything after the offset behind the marker.
                IOUtils.copy(fr, sw);
                fr.close();
                tps.setSource(new StringReader(sw.toString()));
            }
            TplMangler.mangle(tps);

            IWorkbenchPage page = PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage();

            // A missing page, no active editor, or an editor without a Form adapter each end with
            // false and no message, after the template has already been written.
            if (page == null) {
                return false;
            }

            IEditorPart part = page.getActiveEditor();

            if (part == null) {
                return false;
            }

            Form form = (Form) part.getAdapter(Form.class);

            if (form == null) {
                return false;
            }

            // The new editor gets form.clone() rather than the active editor's own Form object,
            // together with the temp directory holding the template.
            page.openEditor(
                    new FormEditorInput((Form) form.clone(), temp),
                    "com.norronia.ui.formEditor");

        } catch (PartInitException e) {
            ApplicationPlugin.getDefault().log(e);
            ErrorDialog.openError(getContainer().getShell(), Platform
                    .getProduct().getName(), e.getLocalizedMessage(), e
                    .getStatus());
            return false;
        } catch (IOException e) {
            ApplicationPlugin.getDefault().log(e);
            MessageDialog.openError(getContainer().getShell(), Platform
                    .getProduct().getName(), e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    public void setHtmlFile(File htmlFile) {
        // Null is rejected with an IllegalArgumentException; a file that does not exist fails
        // Assert.isTrue instead.
        Assert.isLegal(htmlFile != null,
                "The argument \"htmlFile\" cannot be null");
        Assert.isTrue(htmlFile.exists());
        this.htmlFile = htmlFile;
    }

    public void setPlaceholderElementIndex(int index) {
        // -1 clears the index without touching the offset; a non-negative index clears the offset,
        // so setPlaceholderElementIndex(3) after setPlaceholderOffset(120) leaves index 3 and
        // offset -1.
        Assert.isLegal(index >= -1,
                "The argument \"index\" cannot be less than -1");
        placeholderElementIndex = index;
        if (placeholderElementIndex >= 0) {
            placeholderOffset = -1;
        }
    }

    public void setPlaceholderOffset(int offset) {
        // Mirrors setPlaceholderElementIndex: a non-negative offset resets the element index to
        // -1, while -1 leaves it alone.
        Assert.isLegal(offset >= -1,
                "The argument \"offset\" cannot be less than -1");
        placeholderOffset = offset;
        if (placeholderOffset >= 0) {
            placeholderElementIndex = -1;
        }
    }
}
