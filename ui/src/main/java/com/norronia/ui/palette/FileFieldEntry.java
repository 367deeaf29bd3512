package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;

public class FileFieldEntry extends CreationToolEntry {

	private static Class fileFieldClass;

	private static Class loadFileFieldClass() {
		if (fileFieldClass == null) {
			try {
				fileFieldClass = Class.forName("com.norronia.core.model.FileField");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return fileFieldClass;
	}
	
	
	public FileFieldEntry() {
		super(null, "File Field", new BlockFactory(loadFileFieldClass()), 
				ApplicationImages.getDescriptor("IMG_TOOL_FILE_FIELD"), 
				ApplicationImages.getDescriptor("IMG_TOOL_FILE_FIELD"));
	}
}
