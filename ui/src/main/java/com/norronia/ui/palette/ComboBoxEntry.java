package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;

public class ComboBoxEntry extends CreationToolEntry {

	private static Class comboBoxClass;

	private static Class loadComboBoxClass() {
		if (comboBoxClass == null) {
			try {
				comboBoxClass = Class.forName("com.norronia.core.model.ComboBox");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return comboBoxClass;
	}
	
	
	public ComboBoxEntry() {
		super(null, "Combo Box", new BlockFactory(loadComboBoxClass()), 
				ApplicationImages.getDescriptor("IMG_TOOL_COMBO_BOX"), 
				ApplicationImages.getDescriptor("IMG_TOOL_COMBO_BOX"));
	}
}
