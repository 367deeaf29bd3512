/*
 * Palette entry, labelled "Image", that creates ImageBlock models via a plain BlockFactory with
 * bounds from their computed size.
 */
package com.norronia.ui.palette;

import com.norronia.core.model.ImageBlock;
import com.norronia.ui.ApplicationImages;

public class ImageBlockEntry extends CreationToolEntry {

	public ImageBlockEntry() {
		super(null, "Image", new BlockFactory(ImageBlock.class), 
				ApplicationImages.getDescriptor("IMG_TOOL_IMAGE"), 
				ApplicationImages.getDescriptor("IMG_TOOL_IMAGE"));
	}
}
