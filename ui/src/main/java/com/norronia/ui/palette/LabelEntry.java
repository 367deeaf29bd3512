/*
 * Palette entry that creates Label blocks seeded with one Paragraph holding a new TextFlow, and
 * launches TextCreationTool instead of the default block creation tool.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.Label;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextFlow;
import com.norronia.ui.ApplicationImages;
import com.norronia.ui.text.TextCreationTool;

public class LabelEntry extends CreationToolEntry {

	private static class LabelFactory extends BlockFactory {

		public LabelFactory() throws ClassNotFoundException {
			super(Label.class);
		}

		
		/**
		 * Bounds are computed in super while the label still has no flows; the paragraph and text
		 * flow are added afterwards.
		 */
		public Object getNewObject() {
			Label label = (Label)super.getNewObject();
			Paragraph paragraph = new Paragraph();
			paragraph.addFlow(new TextFlow());
			label.addFlow(paragraph);
			return label;
		}
	}
	
	public LabelEntry() throws ClassNotFoundException {
		super(null, "Label", new LabelFactory(), 
				ApplicationImages.getDescriptor("IMG_TOOL_LABEL"), 
				ApplicationImages.getDescriptor("IMG_TOOL_LABEL"), 
				TextCreationTool.class);
	}
}
