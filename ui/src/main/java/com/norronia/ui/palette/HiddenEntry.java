package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;

public class HiddenEntry extends CreationToolEntry {

	private static Class hiddenClass;

	private static Class loadHiddenClass() {
		if (hiddenClass == null) {
			try {
				hiddenClass = Class.forName("com.norronia.core.model.Hidden");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return hiddenClass;
	}
	
	
	public HiddenEntry() {
		super(null, "Hidden", new BlockFactory(loadHiddenClass()), 
				ApplicationImages.getDescriptor("IMG_TOOL_HIDDEN"), 
				ApplicationImages.getDescriptor("IMG_TOOL_HIDDEN"));
	}
}
