package com.norronia.ui.text;

import org.eclipse.gef.tools.SelectionTool;

/**
 * The selection tool of the layout editor's palette, which also edits the
 * text of the selected text part.
 */
public class TextTool extends SelectionTool {

	public TextTool() {
		super();
	}

}
