package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Forwards a selection on its widget to PublishEditor.doConnect.
 */
final class ConnectListener
	extends SelectionAdapter
{
	final PublishEditor editor;

	ConnectListener(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		this.editor.doConnect();
	}
}
