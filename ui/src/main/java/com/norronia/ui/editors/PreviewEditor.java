package com.norronia.ui.editors;

import com.norronia.ui.ApplicationPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The Form Preview page of the form editor: each time the page is shown, runs
 * its input, an {@link ITemplateGenerator}, and shows the generated template
 * (<code>template/insert.html</code>) in a browser.
 */
public class PreviewEditor extends EditorPart {
	
	private Browser browser;
	
	/**
	 * Creates the editor.
	 */
	public PreviewEditor() {
		super();
	}
	
	/** {@inheritDoc} */
	public void createPartControl(Composite parent) {
		browser = new Browser(parent, SWT.NONE);
		// The preview is regenerated each time the parent is shown, so changes made on other pages
		// appear every time this page comes up.
		parent.addListener(SWT.Show, new Listener() {
			
			public void handleEvent(Event event) {
				showPreview();
			}
			
		});
	}
	
	/** {@inheritDoc} */
	public void doSave(IProgressMonitor monitor) {
	}
	
	/** {@inheritDoc} */
	public void doSaveAs() {
	}
	
	/** {@inheritDoc} */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);
	}
	
	/** {@inheritDoc} */
	public boolean isDirty() {
		return false;
	}
	
	/** {@inheritDoc} */
	public boolean isSaveAsAllowed() {
		return false;
	}
	
	/** {@inheritDoc} */
	public void setFocus() {
		browser.setFocus();
	}
	
	/**
	 * Generates the template and shows it.
	 */
	final void showPreview() {
		// The editor input must implement ITemplateGenerator; any other input fails here with
		// ClassCastException.
		final ITemplateGenerator templateGenerator = (ITemplateGenerator) getEditorInput();
		// Runs synchronously on the UI thread with a busy cursor, so the UI is blocked until
		// generation and setUrl return.
		BusyIndicator.showWhile(browser.getDisplay(), new Runnable() {
			
			public void run() {
				try {
					templateGenerator.run(new NullProgressMonitor());
					// The generated file is loaded through a file: URI built from its local path.
					browser.setUrl(templateGenerator.getPath().toFile().toPath().toUri().toString());
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					// The whole cause is logged, but the user only sees its message.
					ApplicationPlugin.getDefault().log(cause);
					MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), cause.getLocalizedMessage());
				} catch (InterruptedException e) {
					// the generation cannot be cancelled
				}
			}
			
		});
	}
	
}
