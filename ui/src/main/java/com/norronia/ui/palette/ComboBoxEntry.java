/*
 * Palette entry that creates ComboBox blocks through a plain BlockFactory, so each gets only its
 * computed default bounds.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.ComboBox;
import com.norronia.ui.ApplicationImages;

public class ComboBoxEntry extends CreationToolEntry {

	public ComboBoxEntry() {
		super(null, "Combo Box", new BlockFactory(ComboBox.class), 
				ApplicationImages.getDescriptor("IMG_TOOL_COMBO_BOX"), 
				ApplicationImages.getDescriptor("IMG_TOOL_COMBO_BOX"));
	}
}
