package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class PublishEditorClosure4
	extends SelectionAdapter
{
	final PublishEditor editor;

	PublishEditorClosure4(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		this.editor.doPublish();
	}
}
