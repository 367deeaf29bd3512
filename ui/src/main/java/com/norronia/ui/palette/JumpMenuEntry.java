/*
 * Palette entry that creates JumpMenu blocks via a plain BlockFactory, sized only by their
 * computed default size.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.JumpMenu;
import com.norronia.ui.ApplicationImages;

public class JumpMenuEntry extends CreationToolEntry {

	public JumpMenuEntry() {
		super(null, "Jump Menu", new BlockFactory(JumpMenu.class), 
				ApplicationImages.getDescriptor("IMG_TOOL_JUMP_MENU"), 
				ApplicationImages.getDescriptor("IMG_TOOL_JUMP_MENU"));
	}
}
