/*
 * Previews the active editor's generated output in one chosen browser. The part is adapted to
 * ITemplateGenerator, which runs as a runnable inside the workbench window. The resulting path is
 * then turned into a file URL and handed to the browser. Each failure type is logged and shown in
 * its own dialog, except interruption, which is ignored.
 */
package com.norronia.ui.actions;

import com.norronia.ui.ApplicationPlugin;
import com.norronia.ui.browser.IBrowser;
import com.norronia.ui.editors.ITemplateGenerator;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;

public class PreviewInBrowserAction extends AbstractPartAction {

    private IBrowser browser;

    public PreviewInBrowserAction(IWorkbenchWindow window, IBrowser browser) {
        super(window);
        Assert.isLegal(browser != null, "The argument \"" + "browser" + "\" cannot be null");
        this.browser = browser;
        // The menu label is the browser's own name, so each browser gets its own entry.
        setText(browser.getName());
    }

    public void run() {
        try {
            // calculateEnabled keeps the action disabled unless this adapter exists, so run()
            // expects it to be non-null.
            ITemplateGenerator editor = (ITemplateGenerator) getActivePart().getAdapter(ITemplateGenerator.class);
            // With fork false the generator runs on the UI thread, and with cancelable false the
            // user cannot stop it; the URL is opened only after it returns.
            getWindow().run(false, false, editor);
            // The path becomes a file URL through java.io.File, which can throw
            // MalformedURLException.
            browser.openURL(editor.getPath().toFile().toURL());
        } catch (CoreException e) {
            ApplicationPlugin.getDefault().log(e);
            // A null message makes the error dialog show only the details of the exception's
            // status.
            ErrorDialog.openError(getWindow().getShell(), Platform.getProduct().getName(), null, e.getStatus());
        } catch (InvocationTargetException e) {
            // The generator's own failure arrives wrapped, so the cause is logged and its message
            // shown.
            Throwable cause = e.getCause();
            ApplicationPlugin.getDefault().log(cause);
            MessageDialog.openError(getWindow().getShell(), Platform.getProduct().getName(), cause.getLocalizedMessage());
        } catch (InterruptedException e) {
            // do nothing
        } catch (MalformedURLException e) {
            ApplicationPlugin.getDefault().log(e);
            MessageDialog.openError(getWindow().getShell(), Platform.getProduct().getName(), e.getLocalizedMessage());
        }
    }

    protected boolean calculateEnabled() {
        // Enabled only while the active part can supply a template generator.
        return getActivePart().getAdapter(ITemplateGenerator.class) != null;
    }

}
