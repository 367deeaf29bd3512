package com.norronia.ui.palette;

import com.norronia.core.model.Label;
import com.norronia.core.model.Paragraph;
import com.norronia.core.model.TextFlow;
import com.norronia.ui.ApplicationImages;

public class LabelEntry extends CreationToolEntry {

	private static class LabelFactory extends BlockFactory {

		public LabelFactory() throws ClassNotFoundException {
			super(loadLabelClass());
		}

		
		public Object getNewObject() {
			Label label = (Label)super.getNewObject();
			Paragraph paragraph = new Paragraph();
			paragraph.addFlow(new TextFlow());
			label.addFlow(paragraph);
			return label;
		}
	}
	
	private static Class labelClass;

	private static Class loadLabelClass() {
		if (labelClass == null) {
			try {
				labelClass = Class.forName("com.norronia.core.model.Label");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return labelClass;
	}

	
	private static Class textCreationToolClass;

	private static Class loadTextCreationToolClass() {
		if (textCreationToolClass == null) {
			try {
				textCreationToolClass = Class.forName("com.norronia.ui.text.TextCreationTool");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return textCreationToolClass;
	}

	
	public LabelEntry() throws ClassNotFoundException {
		super(null, "Label", new LabelFactory(), 
				ApplicationImages.getDescriptor("IMG_TOOL_LABEL"), 
				ApplicationImages.getDescriptor("IMG_TOOL_LABEL"), 
				loadTextCreationToolClass());
	}
}
