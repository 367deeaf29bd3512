package com.norronia.ui.palette;

import com.norronia.ui.ApplicationImages;

public class ImageBlockEntry extends CreationToolEntry {

	private static Class imageBlockClass;

	private static Class loadImageBlockClass() {
		if (imageBlockClass == null) {
			try {
				imageBlockClass = Class.forName("com.norronia.core.model.ImageBlock");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return imageBlockClass;
	}
	
	
	public ImageBlockEntry() {
		super(null, "Image", new BlockFactory(loadImageBlockClass()), 
				ApplicationImages.getDescriptor("IMG_TOOL_IMAGE"), 
				ApplicationImages.getDescriptor("IMG_TOOL_IMAGE"));
	}
}
