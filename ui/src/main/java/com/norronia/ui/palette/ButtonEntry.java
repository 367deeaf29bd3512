/*
 * Palette entry that creates Button blocks through a factory that presets the submit action and a
 * "Submit" label, using one icon for both sizes.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.Button;
import com.norronia.core.model.ButtonAction;
import com.norronia.ui.ApplicationImages;

public class ButtonEntry extends CreationToolEntry {
	
	private static class ButtonFactory extends BlockFactory {

		protected ButtonFactory() throws ClassNotFoundException {
			super(Button.class);
		}

		
		/**
		 * The bounds are computed in super before the action and label are set here.
		 */
		public Object getNewObject() {
			Button block = (Button)super.getNewObject();
			block.setAction(ButtonAction.SUBMIT);
			block.setLabel("Submit");
			return block;
		}
	}

	public ButtonEntry() throws ClassNotFoundException {
		super(null, "Button", new ButtonFactory(), 
				ApplicationImages.getDescriptor("IMG_TOOL_BUTTON"), 
				ApplicationImages.getDescriptor("IMG_TOOL_BUTTON"));
	}
}
