package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ExitListener
	extends SelectionAdapter
{
	final PublishEditor editor;

	ExitListener(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Closes the whole workbench with all its windows, not only this editor.
		this.editor.getSite().getWorkbenchWindow().getWorkbench().close();
	}
}
