/*
 * Palette entry that creates ListBox blocks through a plain BlockFactory, with bounds set from
 * their computed size.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.ListBox;
import com.norronia.ui.ApplicationImages;

public class ListBoxEntry extends CreationToolEntry {

	public ListBoxEntry() {
		super(null, "List Box", new BlockFactory(ListBox.class), 
				ApplicationImages.getDescriptor("IMG_TOOL_LIST_BOX"), 
				ApplicationImages.getDescriptor("IMG_TOOL_LIST_BOX"));
	}
}
