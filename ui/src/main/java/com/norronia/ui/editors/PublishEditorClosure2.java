package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PublishEditorClosure2
	extends SelectionAdapter
{
	final PublishEditor editor;

	PublishEditorClosure2(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		this.editor.doConnect();
	}
}
