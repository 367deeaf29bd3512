package com.norronia.ui.editors;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Selects the whole publish directory text on focus, so typing replaces it.
 */
final class SelectAllOnFocusListener
	extends FocusAdapter
{
	final PublishEditor editor;

	SelectAllOnFocusListener(PublishEditor editor) {
		this.editor = editor;
	}

	public void focusGained(FocusEvent e)
	{
		this.editor.publishDirectoryText.selectAll();
	}
}
