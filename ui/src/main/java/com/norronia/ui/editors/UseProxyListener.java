package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class UseProxyListener
	extends SelectionAdapter
{
	final PublishEditor editor;

	UseProxyListener(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		// Copies the checkbox state into the settings before the editor refreshes its
		// proxy-related state.
		this.editor.publishSettings.setUseProxy(this.editor.useProxyButton.getSelection());
		this.editor.updateUseProxyState();
	}
}
