package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PublishEditorClosure6
	extends SelectionAdapter
{
	final PublishEditor editor;

	PublishEditorClosure6(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		this.editor.getSite().getWorkbenchWindow().getWorkbench().close();
	}
}
