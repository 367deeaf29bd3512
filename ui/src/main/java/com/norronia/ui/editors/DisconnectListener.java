package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DisconnectListener
	extends SelectionAdapter
{
	final PublishEditor editor;

	DisconnectListener(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Forwards a selection to doDisconnect, always passing true.
		this.editor.doDisconnect(true);
	}
}
