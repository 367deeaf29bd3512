package com.norronia.ui.editors;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

final class PublishEditorClosure
	extends ControlAdapter
{
	final PublishEditor editor;

	PublishEditorClosure(PublishEditor editor) {
		this.editor = editor;
	}

	public void controlResized(ControlEvent e)
	{
		this.editor.updateContainerMinHeight();
	}
}
