package com.norronia.ui.editors;

import com.norronia.ui.ApplicationPlugin;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

final class CreateAnotherFormListener
	extends SelectionAdapter
{
	final PublishEditor editor;

	CreateAnotherFormListener(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// a new form, as File > New does
		IWorkbenchPage page = this.editor.getSite().getPage();
		try {
			// The id must match the editor's declared id. Passing true activates the new editor.
			page.openEditor(new FormEditorInput(), "com.norronia.ui.formEditor", true);
		} catch (PartInitException ex) {
			// A failure is logged and shown in a dialog, and is not rethrown.
			ApplicationPlugin.getDefault().log(ex);
			ErrorDialog.openError(page.getWorkbenchWindow().getShell(),
				Platform.getProduct().getName(),
				ex.getMessage(),
				ex.getStatus());
		}
	}
}
