package com.norronia.ui.editors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Copies the FTP password into the publish settings when the attached control is selected.
 */
final class SavePasswordListener
	extends SelectionAdapter
{
	final PublishEditor editor;

	SavePasswordListener(PublishEditor editor) {
		this.editor = editor;
	}

	public void widgetSelected(SelectionEvent e)
	{
		this.editor.updateFtpPasswordOfPublishSettings();
	}
}
