package com.norronia.ui.editors;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * On every resize of its control, asks the editor to recompute the container's minimum height.
 */
final class ContainerResizeListener
	extends ControlAdapter
{
	final PublishEditor editor;

	ContainerResizeListener(PublishEditor editor) {
		this.editor = editor;
	}

	public void controlResized(ControlEvent e)
	{
		this.editor.updateContainerMinHeight();
	}
}
