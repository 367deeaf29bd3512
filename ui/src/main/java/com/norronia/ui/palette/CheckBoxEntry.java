/*
 * Palette entry that creates CheckBox blocks labelled "Check Box", with the same icon for the
 * small and large views.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.CheckBox;
import com.norronia.ui.ApplicationImages;

public class CheckBoxEntry extends CreationToolEntry {
	
	private static class CheckBoxFactory extends BlockFactory {

		protected CheckBoxFactory() throws ClassNotFoundException {
			super(CheckBox.class);
		}

		
		/**
		 * Bounds come from computeSize in super, which runs before the label is assigned.
		 */
		public Object getNewObject() {
			CheckBox block = (CheckBox)super.getNewObject();
			block.setLabel("Check Box");
			return block;
		}
	}

	public CheckBoxEntry() throws ClassNotFoundException {
		super(null, "Check Box", new CheckBoxFactory(), 
				ApplicationImages.getDescriptor("IMG_TOOL_CHECK_BOX"), 
				ApplicationImages.getDescriptor("IMG_TOOL_CHECK_BOX"));
	}
}
