/*
 * Palette entry that creates FieldSet blocks labelled "FieldSet", with the same icon for the small
 * and large views.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.FieldSet;
import com.norronia.ui.ApplicationImages;

public class FieldSetEntry extends CreationToolEntry {

	private static class FieldSetFactory extends BlockFactory {

		public FieldSetFactory() throws ClassNotFoundException {
			super(FieldSet.class);
		}

		
		/**
		 * The label is set only after super has already computed and set the bounds.
		 */
		public Object getNewObject() {
			FieldSet fieldSet = (FieldSet)super.getNewObject();
			fieldSet.setLabel("FieldSet");
			return fieldSet;
		}
	}

	public FieldSetEntry() throws ClassNotFoundException {
		super(null, "FieldSet", new FieldSetFactory(), 
				ApplicationImages.getDescriptor("IMG_TOOL_FIELD_SET"), 
				ApplicationImages.getDescriptor("IMG_TOOL_FIELD_SET"));
	}
}
