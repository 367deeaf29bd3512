package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;

public class ListBoxEntry extends CreationToolEntry {

	private static Class listBoxClass;

	private static Class loadListBoxClass() {
		if (listBoxClass == null) {
			try {
				listBoxClass = Class.forName("com.norronia.core.model.ListBox");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return listBoxClass;
	}
	
	
	public ListBoxEntry() {
		super(null, "List Box", new BlockFactory(loadListBoxClass()), 
				ApplicationImages.getDescriptor("IMG_TOOL_LIST_BOX"), 
				ApplicationImages.getDescriptor("IMG_TOOL_LIST_BOX"));
	}
}
