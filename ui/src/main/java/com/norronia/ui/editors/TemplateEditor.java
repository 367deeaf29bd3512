package com.norronia.ui.editors;

import com.norronia.ui.ApplicationPlugin;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;

import tk.eclipse.plugin.htmleditor.HTMLPlugin;
import tk.eclipse.plugin.htmleditor.editors.HTMLConfiguration;
import tk.eclipse.plugin.htmleditor.editors.HTMLSourceEditor;

/**
 * The Code Editor page of the form editor: edits the HTML source of the
 * template (<code>template/insert.html</code>) that its input, an
 * {@link ITemplateGenerator}, generates from the form.
 * <p>
 * The template is generated before it is opened and each time the page is
 * shown; an edit makes the editor dirty, which the form editor takes for a
 * modified template, and saving writes the template back to its file.
 * </p>
 */
public class TemplateEditor extends HTMLSourceEditor {
	
	/**
	 * Registered as global handlers in createPartControl; each id needs an action of the same id
	 * in this editor.
	 */
	private static final String[] EDIT_ACTION_IDS = new String[] { ITextEditorActionConstants.CUT,
			ITextEditorActionConstants.COPY, ITextEditorActionConstants.PASTE, ITextEditorActionConstants.DELETE,
			ITextEditorActionConstants.SELECT_ALL, ITextEditorActionConstants.FIND };
	
	/**
	 * Creates the editor.
	 */
	public TemplateEditor() {
		super(new HTMLConfiguration(HTMLPlugin.getDefault().getColorProvider()));
	}
	
	/** {@inheritDoc} */
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// the Edit menu of the form editor takes the handlers of the page's own action bars
		IActionBars actionBars = getEditorSite().getActionBars();
		for (int i = 0; i < EDIT_ACTION_IDS.length; i++) {
			actionBars.setGlobalActionHandler(EDIT_ACTION_IDS[i], getAction(EDIT_ACTION_IDS[i]));
		}
		// Fires whenever the page becomes visible, so the template is regenerated on each visit.
		parent.addListener(SWT.Show, new Listener() {
			
			public void handleEvent(Event event) {
				handleShow();
			}
			
		});
	}
	
	/**
	 * Generates the template, so that its file is there, then opens it.
	 * 
	 * @param input the template generator
	 * @throws CoreException if the template cannot be generated or opened
	 */
	protected void doSetInput(IEditorInput input) throws CoreException {
		// Generates first so the template file exists before the superclass loads it; any other
		// input type fails the cast.
		try {
			((ITemplateGenerator) input).run(new NullProgressMonitor());
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Reports the generator's own failure and message rather than the wrapping exception.
			throw new CoreException(new Status(IStatus.ERROR, "com.norronia.ui",
					IStatus.OK, cause.getLocalizedMessage(), cause));
		} catch (InterruptedException e) {
			// the generation cannot be cancelled
		}
		super.doSetInput(input);
	}
	
	/**
	 * Generates the template again when the page is shown; the document
	 * follows its file.
	 */
	final void handleShow() {
		final ITemplateGenerator templateGenerator = (ITemplateGenerator) getEditorInput();
		// Runs on the UI thread with a busy cursor; failures are logged and shown, not thrown, as
		// this is called from an event listener.
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
			
			public void run() {
				try {
					templateGenerator.run(new NullProgressMonitor());
				} catch (InvocationTargetException e) {
					Throwable cause = e.getCause();
					ApplicationPlugin.getDefault().log(cause);
					MessageDialog.openError(getSite().getShell(), Platform.getProduct().getName(), cause.getLocalizedMessage());
				} catch (InterruptedException e) {
					// the generation cannot be cancelled
				}
			}
			
		});
	}
	
}
