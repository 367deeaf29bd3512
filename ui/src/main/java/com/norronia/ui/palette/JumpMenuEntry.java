package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;

public class JumpMenuEntry extends CreationToolEntry {

	private static Class jumpMenuClass;

	private static Class loadJumpMenuClass() {
		if (jumpMenuClass == null) {
			try {
				jumpMenuClass = Class.forName("com.norronia.core.model.JumpMenu");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return jumpMenuClass;
	}
	
	
	public JumpMenuEntry() {
		super(null, "Jump Menu", new BlockFactory(loadJumpMenuClass()), 
				ApplicationImages.getDescriptor("IMG_TOOL_JUMP_MENU"), 
				ApplicationImages.getDescriptor("IMG_TOOL_JUMP_MENU"));
	}
}
