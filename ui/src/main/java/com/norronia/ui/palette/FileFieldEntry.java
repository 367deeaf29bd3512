/*
 * Palette entry that creates FileField blocks through a plain BlockFactory, giving each only its
 * computed default bounds.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.FileField;
import com.norronia.ui.ApplicationImages;

public class FileFieldEntry extends CreationToolEntry {

	public FileFieldEntry() {
		super(null, "File Field", new BlockFactory(FileField.class), 
				ApplicationImages.getDescriptor("IMG_TOOL_FILE_FIELD"), 
				ApplicationImages.getDescriptor("IMG_TOOL_FILE_FIELD"));
	}
}
