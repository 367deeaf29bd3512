package com.norronia.ui.palette;

import com.norronia.core.model.CheckBox;
import com.norronia.ui.ApplicationImages;

public class CheckBoxEntry extends CreationToolEntry {
	
	private static class CheckBoxFactory extends BlockFactory {

		protected CheckBoxFactory() throws ClassNotFoundException {
			super(loadCheckBoxClass());
		}

		
		public Object getNewObject() {
			CheckBox block = (CheckBox)super.getNewObject();
			block.setLabel("Check Box");
			return block;
		}
	}

	private static Class checkBoxClass;

	private static Class loadCheckBoxClass() {
		if (checkBoxClass == null) {
			try {
				checkBoxClass = Class.forName("com.norronia.core.model.CheckBox");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return checkBoxClass;
	}

	
	
	public CheckBoxEntry() throws ClassNotFoundException {
		super(null, "Check Box", new CheckBoxFactory(), 
				ApplicationImages.getDescriptor("IMG_TOOL_CHECK_BOX"), 
				ApplicationImages.getDescriptor("IMG_TOOL_CHECK_BOX"));
	}
}
